/*
 * Runnable that copies four counters from the payload's data object (blessings, likes, fans and
 * viewers) into the host's rewards, hearts, followers and viewers text views, each formatted by
 * Utils.formatNumber.
 */
package app.livestream.callbacks

import androidx.appcompat.widget.AppCompatTextView
import app.util.Utils
import com.zennevan.R
import org.json.JSONObject

class StatsTextUpdater(private val host: AudioStreamingFragment, private val json: JSONObject) : Runnable {

    override fun run() {
        // The updates run in order inside one try. A failure on any field, such as a missing
        // no_of_fans, leaves the earlier views updated and silently skips the rest.
        try {
            (host.getViewById(R.id.tvRewards) as AppCompatTextView).text = Utils.formatNumber(
                        json.getJSONObject("data").getString("no_of_blessings").toDouble())
            (host.getViewById(R.id.tvHearts) as AppCompatTextView).text = Utils.formatNumber(
                        json.getJSONObject("data").getString("no_of_likes").toDouble())
            (host.getViewById(R.id.tvFollowersCount) as AppCompatTextView).text = Utils.formatNumber(
                        json.getJSONObject("data").getString("no_of_fans").toDouble())
            (host.getViewById(R.id.tvViewersCount) as AppCompatTextView).text = Utils.formatNumber(
                        json.getJSONObject("data").getString("no_of_viewers").toDouble())
        }
        catch (e: Exception) {}
    }
}
