/*
 * Puts the reward count from a server response into the activity's rewards text view, as a
 * Runnable for the caller to post.
 */
package app.livestream.callbacks

import androidx.appcompat.widget.AppCompatTextView
import app.util.Utils
import com.zennevan.R
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import org.json.JSONObject

internal class RewardsTextUpdater(private val activity: LiveAudioStreamActivity, private val response: JSONObject) : Runnable {
    override fun run() {
        try {
            val tvRewards: AppCompatTextView? = activity.findViewById<AppCompatTextView>(R.id.tvRewards)
            // Parsing happens before the view check, so a missing key or a non-numeric value
            // throws and the catch leaves the text unchanged.
            val rewards: Double = java.lang.Double.valueOf(response.getJSONObject("data").getString("no_of_blessings"))
            if (tvRewards != null) tvRewards.text = Utils.formatNumber(rewards)
        } catch (e: Exception) {
        }
    }
}
