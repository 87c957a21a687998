/*
 * Runnable that sets the rewards counter in the video stream screen from the no_of_blessings value
 * nested under the payload's data object.
 */
package app.livestream.callbacks

import androidx.appcompat.widget.AppCompatTextView
import app.util.Utils
import com.zennevan.R
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import org.json.JSONObject

class RewardsTextUpdater2(
    private val activity: LiveVideoStreamActivity,
    private val data: JSONObject
) : Runnable {

    override fun run() {
        // The string is parsed as a double for Utils.formatNumber, and a parse failure or missing
        // key is swallowed so the old text stays.
        try {
            activity.findViewById<AppCompatTextView>(
                R.id.tvRewards
            ).text = Utils.formatNumber(
                data.getJSONObject("data").getString("no_of_blessings")
                    .toDouble()
            )
        } catch (ignored: Exception) {
        }
    }

}
