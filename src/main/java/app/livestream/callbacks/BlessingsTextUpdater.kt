/*
 * Runnable that shows data.no_of_blessings from the JSON payload, parsed as a double and
 * formatted, in the host's tvRewards text view.
 */
package app.livestream.callbacks

import androidx.appcompat.widget.AppCompatTextView
import app.util.Utils
import com.zennevan.R
import org.json.JSONObject

class BlessingsTextUpdater(private val host: AudioStreamingFragment, private val json: JSONObject) : Runnable {

    override fun run() {
        try {
            val rewards = (host.getViewById(R.id.tvRewards) as AppCompatTextView).apply {
                // A missing key or non-numeric value throws, is caught below, and leaves the view
                // unchanged.
                this.text = Utils.formatNumber(json.getJSONObject("data").getString("no_of_blessings").toDouble())
            }
        }
        catch (e: Exception) {}
    }
}
