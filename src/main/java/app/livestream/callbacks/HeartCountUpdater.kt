/*
 * Runnable that sets the hearts counter in the video stream screen from the no_of_likes value
 * nested under the payload's data object.
 */
package app.livestream.callbacks

import androidx.appcompat.widget.AppCompatTextView
import app.util.Utils
import com.zennevan.R
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import org.json.JSONObject

class HeartCountUpdater(
    private val activity: LiveVideoStreamActivity,
    private val data: JSONObject
) : Runnable {

    override fun run() {
        // Missing keys or a non-numeric count are swallowed, which leaves the counter unchanged.
        try {
            activity.findViewById<AppCompatTextView>(
                R.id.tvHearts
            ).text = Utils.formatNumber(
                data.getJSONObject("data").getString("no_of_likes")
                    .toDouble()
            )
        } catch (ignored: Exception) {
        }
    }

}
