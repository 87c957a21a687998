package unnamed

import android.graphics.Color
import app.base.BaseFragment
import com.zennevan.R
import tyrantgit.widget.HeartLayout
import java.util.Random

/**
 * Posted on a stream's heart layout: 0 clears the hearts shown, 1 adds one heart of a random colour.
 */
class ViewUpdateRunnable(private val what: Int, private val fragment: BaseFragment) : Runnable {
    override fun run() {
        val heartLayout = fragment.getViewById<HeartLayout>(R.id.heart_layout) ?: return
        when (what) {
            0 -> heartLayout.removeAllViews()
            1 -> {
                val random = Random()
                heartLayout.addHeart(Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255)))
            }
        }
    }
}
