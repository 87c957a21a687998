/*
 * Runnable that hides the joinUserAttention text view of a LiveVideoStreamActivity, and it must
 * run on the main thread because it changes view visibility.
 */
package app.livestream.callbacks

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.zennevan.R
import com.zennevan.livestream.ui.LiveVideoStreamActivity

class JoinAttentionHider2(private val activity: LiveVideoStreamActivity) :
    Runnable {
    override fun run() {
        val joinUserAttention: TextView = activity.getViewById(R.id.joinUserAttention) as AppCompatTextView
        joinUserAttention.visibility = View.GONE
    }
}
