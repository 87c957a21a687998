/*
 * Copies four counters from the payload's data object into the audio stream activity: blessings to
 * rewards, likes to hearts, fans to followers and viewers to viewers count. Each value is parsed
 * as a double and formatted by Utils.formatNumber.
 */
package app.livestream.callbacks

import androidx.appcompat.widget.AppCompatTextView
import app.util.Utils
import com.zennevan.R
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import org.json.JSONObject

class StatsUpdater(
	private val activity: LiveAudioStreamActivity,
	private val payload: JSONObject
) : Runnable {
	override fun run() {
		// One try covers all four, so the first missing key or non-numeric value skips the rest
		// and leaves the earlier counters updated.
		try {
			val tvRewards = activity.findCachedViewById(R.id.tvRewards) as AppCompatTextView
			tvRewards.text =
				Utils.formatNumber(payload.getJSONObject("data").getString("no_of_blessings").toDouble())
			val heartsView = activity.findCachedViewById(R.id.tvHearts) as AppCompatTextView
			heartsView.text =
				Utils.formatNumber(payload.getJSONObject("data").getString("no_of_likes").toDouble())
			val tvFollowersCount = activity.findCachedViewById(R.id.tvFollowersCount) as AppCompatTextView
			tvFollowersCount.text =
				Utils.formatNumber(payload.getJSONObject("data").getString("no_of_fans").toDouble())
			val tvViewersCount = activity.findCachedViewById(R.id.tvViewersCount) as AppCompatTextView
			tvViewersCount.text =
				Utils.formatNumber(payload.getJSONObject("data").getString("no_of_viewers").toDouble())
		} catch (ignored: Exception) {
		}
	}
}
