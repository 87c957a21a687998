/*
 * Shows the like count from a socket response in tvHearts via Utils.formatNumber; a missing view,
 * key or non-numeric value leaves the text unchanged.
 */
package app.broadcasters

import androidx.appcompat.widget.AppCompatTextView
import app.util.Utils
import com.zennevan.R
import org.json.JSONObject

class HeartsTextRunnable(private val host: SingleLiveStreamFragment, private val response: JSONObject) : Runnable {
    override fun run() {
        try {
            (host.findCachedViewById(R.id.tvHearts) as AppCompatTextView).text = Utils.formatNumber(response.getJSONObject("data").getString("no_of_likes").toDouble())
        } catch (ignored: Exception) { }
    }
}
