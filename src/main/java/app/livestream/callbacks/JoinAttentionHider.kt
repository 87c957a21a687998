/*
 * Runnable that hides the host's joinUserAttention text view, doing nothing when the lookup
 * returns null.
 */
package app.livestream.callbacks

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.R

class JoinAttentionHider(private val host: AudioStreamingFragment) : Runnable {

    override fun run() {
        if ((host.getViewById(R.id.joinUserAttention) as AppCompatTextView?) != null) {
            (host.getViewById(R.id.joinUserAttention) as AppCompatTextView?)!!.visibility = View.GONE
        }
    }
}
