/*
 * Hides the join-attention text if the fragment still holds that view.
 */
package app.broadcasters

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.R

class HideJoinAttentionRunnable(private val host: SingleLiveStreamFragment) : Runnable {
    override fun run() {
        // The nullable cast yields null rather than throwing when the view is gone.
        if (host.findCachedViewById(R.id.joinUserAttention) as AppCompatTextView? != null) {
            (host.findCachedViewById(R.id.joinUserAttention) as TextView).visibility = View.GONE
        }
    }
}
