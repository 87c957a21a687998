/*
 * Fills four stream counters, rewards, hearts, followers and viewers, from the response's data
 * object, each formatted by Utils.formatNumber.
 */
package app.broadcasters

import androidx.appcompat.widget.AppCompatTextView
import app.util.Utils
import com.zennevan.R
import org.json.JSONObject

class StatsTextRunnable(private val host: SingleLiveStreamFragment, private val response: JSONObject) : Runnable {
    override fun run() {
        // One try covers all four, so a failure stops at that field: counters already set keep
        // their new text and later ones keep the old.
        try {
            (host.findCachedViewById(R.id.tvRewards) as AppCompatTextView).text = Utils.formatNumber(response.getJSONObject("data").getString("no_of_blessings").toDouble())
            (host.findCachedViewById(R.id.tvHearts) as AppCompatTextView).text = Utils.formatNumber(response.getJSONObject("data").getString("no_of_likes").toDouble())
            (host.findCachedViewById(R.id.tvFollowersCount) as AppCompatTextView).text = Utils.formatNumber(response.getJSONObject("data").getString("no_of_fans").toDouble())
            (host.findCachedViewById(R.id.tvViewersCount) as AppCompatTextView).text = Utils.formatNumber(response.getJSONObject("data").getString("no_of_viewers").toDouble())
        } catch (ignored: Exception) { }
    }
}
