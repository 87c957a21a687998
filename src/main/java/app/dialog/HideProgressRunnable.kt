/*
 * When run, hides the owner's progresBar; the owner must be non-null and its layout must contain
 * that view.
 */
package app.dialog

import android.view.View
import android.widget.ProgressBar
import com.zennevan.R

class HideProgressRunnable(owner: StreamState?) : Runnable {
    val owner: StreamState?

    override fun run() {

        owner!!.findViewById<ProgressBar>(R.id.progresBar).visibility = View.GONE
    }

    init {
        this.owner = owner
    }
}
