/*
 * Hides the joinUserAttention text view of the live audio stream screen by setting it to GONE when
 * run.
 */
package app.livestream.callbacks

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.R
import com.zennevan.livestream.ui.LiveAudioStreamActivity

class HideJoinAttention(private val activity: LiveAudioStreamActivity) : Runnable {
    override fun run() {
        val tvJoinUserAttention = activity.findViewById<AppCompatTextView>(R.id.joinUserAttention)
        tvJoinUserAttention.visibility = View.GONE
    }
}
