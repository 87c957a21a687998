package app.livestream.callbacks

import androidx.appcompat.widget.AppCompatTextView
import app.util.Utils
import com.zennevan.R
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import org.json.JSONObject

class RewardsStatsUpdater(
    val activity: LiveVideoStreamActivity,
    val jsonObject: JSONObject,
) :
    Runnable {

    override fun run() {
        // The four reads run in order inside one try. A missing key, a non-numeric string or an
        // absent view stops the run at that point. Labels already set keep their new values, later
        // ones keep their old values, and the exception is swallowed.
        try {
            var count = Utils.formatNumber(
                jsonObject.getJSONObject("data")
                    .getString("no_of_blessings").toDouble()
            )
            activity.findViewById<AppCompatTextView>(R.id.tvRewards).text = count

            count = Utils.formatNumber(
                jsonObject.getJSONObject("data")
                    .getString("no_of_likes").toDouble()
            )
            activity.findViewById<AppCompatTextView>(R.id.tvHearts).text = count

            count = Utils.formatNumber(
                jsonObject.getJSONObject("data")
                    .getString("no_of_fans").toDouble()
            )
            activity.findViewById<AppCompatTextView>(R.id.tvFollowersCount).text = count

            count = Utils.formatNumber(
                jsonObject.getJSONObject("data")
                    .getString("no_of_viewers").toDouble()
            )
            activity.findViewById<AppCompatTextView>(R.id.tvViewersCount).text = count

        } catch (_: Exception) {
        }
    }

}
