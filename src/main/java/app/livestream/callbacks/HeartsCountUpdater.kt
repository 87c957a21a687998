/*
 * Shows the payload's data.no_of_likes, parsed as a double and formatted by Utils.formatNumber, in
 * the hearts view; a missing key or non-numeric value leaves the view unchanged.
 */
package app.livestream.callbacks

import androidx.appcompat.widget.AppCompatTextView
import app.util.Utils
import com.zennevan.R
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import org.json.JSONObject

class HeartsCountUpdater(
	private val activity: LiveAudioStreamActivity,
	private val payload: JSONObject
) : Runnable {
	override fun run() {
		try {
			val heartsView = activity.findCachedViewById(R.id.tvHearts) as AppCompatTextView
			heartsView.text = Utils.formatNumber(payload.getJSONObject("data").getString("no_of_likes").toDouble())
		} catch (ignored: Exception) {
		}
	}
}
