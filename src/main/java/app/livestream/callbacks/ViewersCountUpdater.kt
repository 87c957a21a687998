/*
 * Shows the payload's data.no_of_viewers, parsed as a double and formatted by Utils.formatNumber,
 * in the viewers count view; a missing key or non-numeric value leaves the view unchanged.
 */
package app.livestream.callbacks

import androidx.appcompat.widget.AppCompatTextView
import app.util.Utils
import com.zennevan.R
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import org.json.JSONObject

class ViewersCountUpdater(
	private val activity: LiveAudioStreamActivity,
	private val payload: JSONObject
) : Runnable {
	override fun run() {
		try {
			val tvViewersCount = activity.findCachedViewById(R.id.tvViewersCount) as AppCompatTextView
			tvViewersCount.text =
				Utils.formatNumber(payload.getJSONObject("data").getString("no_of_viewers").toDouble())
		} catch (ignored: Exception) {
		}
	}
}
