/*
 * Runnable that shows the formatted no_of_viewers count from a socket response in the live video
 * screen's viewers label. It silently skips the update when the key is missing, the value is not
 * numeric or the view is absent.
 */
package app.livestream.callbacks

import androidx.appcompat.widget.AppCompatTextView
import app.util.Utils
import com.zennevan.R
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import org.json.JSONObject

class ViewersCountUpdater3(
    val activity: LiveVideoStreamActivity,
    val jsonObject: JSONObject,
) :
    Runnable {

    override fun run() {
        try {
            val count = Utils.formatNumber(
                jsonObject.getJSONObject("data")
                    .getString("no_of_viewers").toDouble()
            )
            activity.findViewById<AppCompatTextView>(R.id.tvViewersCount).text = count
        } catch (_: Exception) {
        }
    }

}
