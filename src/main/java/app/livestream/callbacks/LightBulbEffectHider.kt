/*
 * Runnable that hides the lightBulbEffect GIF view of an AudioStreamingFragment, and it does
 * nothing when the lookup returns null, such as when that view is absent.
 */
package app.livestream.callbacks

import android.view.View
import android.widget.ImageView

import com.zennevan.R

import pl.droidsonroids.gif.GifImageView

class LightBulbEffectHider(private val host: AudioStreamingFragment) : Runnable {
    override fun run() {

        if (host.getViewById<GifImageView>(R.id.lightBulbEffect) != null) {
            val lightBulbEffect: ImageView = host.getViewById<GifImageView>(R.id.lightBulbEffect)
            lightBulbEffect.visibility = View.GONE
        }
    }
}
