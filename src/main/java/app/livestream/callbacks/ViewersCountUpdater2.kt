/*
 * Runnable that reads no_of_viewers from the nested data object of the given payload and writes
 * it, formatted by Utils.formatNumber, into the fragment's tvViewersCount view.
 */
package app.livestream.callbacks

import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import app.util.Utils
import com.zennevan.R

import org.json.JSONObject

class ViewersCountUpdater2(private val host: AudioStreamingFragment,
                           private val jsonObject: JSONObject
) : Runnable {
    override fun run() {

        try {
            val viewersCount: String = jsonObject.getJSONObject("data").getString("no_of_viewers")
            val tvViewersCount: TextView = host.getViewById<AppCompatTextView>(R.id.tvViewersCount)
            tvViewersCount.text = Utils.formatNumber(viewersCount.toDouble())
        } catch (e: Exception) {
        }
    }
}
