/*
 * Adds one floating heart in a random color to the stream's HeartLayout each time it runs.
 */
package app.livestream.callbacks

import android.graphics.Color
import com.zennevan.R
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import tyrantgit.widget.HeartLayout

class HeartColorTask(private val activity: LiveAudioStreamActivity) : Runnable {
    override fun run() {
        val heartLayout = activity.findViewById<HeartLayout>(R.id.heart_layout)
        // nextInt(255) yields 0 to 254, so no channel reaches the full 255.
        val color = Color.rgb(
            activity.random.nextInt(255),
            activity.random.nextInt(255),
            activity.random.nextInt(255)
        )
        heartLayout.addHeart(color)
    }
}
