/*
 * Adds one heart to the heart_layout view in a random colour, each RGB channel drawn from the
 * activity's shared random as 0 to 254.
 */
package app.livestream.callbacks

import android.graphics.Color
import android.view.View
import com.zennevan.R
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import tyrantgit.widget.HeartLayout

class HeartColorRunnable(val activity: LiveVideoStreamActivity) : Runnable{
    override fun run() {
        (activity.findViewById<View>(R.id.heart_layout) as HeartLayout).addHeart(
            Color.rgb(
                activity.random.nextInt(255),
                activity.random.nextInt(255),
                activity.random.nextInt(255)
            )
        )
    }
}
