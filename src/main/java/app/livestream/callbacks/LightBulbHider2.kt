/*
 * Runnable that hides the light bulb GIF effect on the live video screen, and does nothing when
 * that view is not in the layout.
 */
package app.livestream.callbacks

import android.view.View
import com.zennevan.R
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import pl.droidsonroids.gif.GifImageView

class LightBulbHider2(val activity: LiveVideoStreamActivity) : Runnable {
    override fun run() {
        if (activity.findViewById<GifImageView>(R.id.lightBulbEffect) != null) {
            activity.findViewById<GifImageView>(R.id.lightBulbEffect).visibility = View.GONE
        }
    }
}
