/*
 * Hides the light bulb GIF view on the audio stream activity, and does nothing when that view can
 * no longer be found.
 */
package app.livestream.callbacks

import android.view.View
import com.zennevan.R
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import pl.droidsonroids.gif.GifImageView

class LightBulbHider(private val activity: LiveAudioStreamActivity) : Runnable {
	override fun run() {
		if ((activity.findCachedViewById(R.id.lightBulbEffect) as GifImageView?) != null) (activity.findCachedViewById(
			R.id.lightBulbEffect
		) as GifImageView).visibility = View.GONE
	}
}
