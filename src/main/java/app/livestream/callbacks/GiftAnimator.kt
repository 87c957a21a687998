/*
 * Shows the first pending gift from the host fragment's giftsSent queue: sender avatar, name, gift
 * name, quantity, and small and large gift images from the Utils.getGifts catalogue, plus a
 * confetti or light-bulb effect chosen by value. The card fades over nine seconds and the large
 * image over 8.5. When the card fade ends, the shown gift is dequeued and, if giftQueued is clear,
 * a new animator is posted to show the next.
 */
package app.livestream.callbacks

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.Utils
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.Model.GiftModel
import com.zennevan.R

class GiftAnimator(private val host: AudioStreamingFragment) : Runnable {
	override fun run() {
		// host.baseActivity must be non-null here, since !! throws otherwise.
		val gifts = Utils.getGifts(host.baseActivity!!)
		// An empty queue, or a first sender with no gifts left, shows nothing.
		if (host.giftsSent.size > 0) {
			if (host.giftsSent[0].gifts.size > 0) {
				host.giftQueued = true
				(host.findCachedViewById(R.id.giftOne) as ConstraintLayout).visibility =
					View.VISIBLE
				(host.findCachedViewById(R.id.imgBigGiftEffect) as AppCompatImageView)
					.visibility = View.VISIBLE
				if (host.giftsSent[0].gender.toString() == "0") {
					(host.findCachedViewById(R.id.imgUserGiftOneProfile) as SimpleDraweeView)
						.setImageResource(R.drawable.ic_girl_no_img)
				} else {
					(host.findCachedViewById(R.id.imgUserGiftOneProfile) as SimpleDraweeView)
						.setImageResource(R.drawable.ic_boy_no_img)
				}
				(host.findCachedViewById(R.id.imgUserGiftOneProfile) as SimpleDraweeView)
					.setImageURI(host.giftsSent[0].thumb_profile_picture)
				(host.findCachedViewById(R.id.usernameGiftOne) as AppCompatTextView).text =
					host.giftsSent[0].username
				(host.findCachedViewById(R.id.commentGiftOne) as AppCompatTextView).text =
					host.giftsSent[0].gifts[0].gift_name
				val ivGiftOne = host.findCachedViewById(R.id.ivGiftOne) as SimpleDraweeView
				// Catalogue entries are matched by gift_id; the first match supplies both the
				// small and the big image resource.
				var userGiftModel = gifts
					.firstOrNull { bp: GiftModel ->
						bp.gift_id ==
							host.giftsSent[0].gifts[0].gift_id
					}
				// A gift_id missing from the catalogue shows no image.
				ivGiftOne.setImageResource(userGiftModel?.gift_resource ?: 0)
				val imgBigGiftEffect =
					host.findCachedViewById(R.id.imgBigGiftEffect) as AppCompatImageView
				userGiftModel = gifts
					.firstOrNull { bp: GiftModel ->
						bp.gift_id ==
							host.giftsSent[0].gifts[0].gift_id
					}
				imgBigGiftEffect.setImageResource(userGiftModel?.gift_resource_big ?: 0)
				(host.findCachedViewById(R.id.tvGiftOneQty) as TextView).text =
					host.giftsSent[0].gifts[0].gift_quantity
				// Both values are strings that must parse as integers, or toInt throws out of run.
				val giftPrice = host.giftsSent[0].gifts[0].gift_price.toInt()
				val giftQty = host.giftsSent[0].gifts[0].gift_quantity.toInt()
				val totalGiftAmt = giftPrice * giftQty
				// Total value picks the effect: price 50 × qty 5 = 250 gives confetti, 100 × 10 =
				// 1000 gives the light bulb, anything over 1245 gives both, and below 200 gives
				// none.
				if (totalGiftAmt in 200..430) {
					AudioStreamingFragment.showKonfetti(host)
				} else if (totalGiftAmt in 431..1245) {
					AudioStreamingFragment.showLightBulbEffect(host)
				} else if (totalGiftAmt > 1245) {
					AudioStreamingFragment.showKonfetti(host)
					AudioStreamingFragment.showLightBulbEffect(host)
				}
				(host.findCachedViewById(R.id.giftOne) as ConstraintLayout).alpha = 1f
				(host.findCachedViewById(R.id.giftOne) as ConstraintLayout).animate().alpha(0f)
					.setDuration(9000)
					.setListener(object : AnimatorListenerAdapter() {
						override fun onAnimationEnd(animation: Animator) {
							super.onAnimationEnd(animation)
							// The card fade end clears the flag and hides both gift cards, but
							// only while those views can still be found.
							host.giftQueued = false
							if ((host.findCachedViewById(R.id.giftOne) as ConstraintLayout?) != null &&
								(host.findCachedViewById(R.id.giftTwo) as ConstraintLayout?) != null
							) {
								(host.findCachedViewById(R.id.giftOne) as ConstraintLayout).visibility =
									View.GONE
								(host.findCachedViewById(R.id.giftTwo) as ConstraintLayout).visibility =
									View.GONE
								if (host.giftsSent.size > 0) {
									if (host.giftsSent[0].gifts.size > 0) {
										// Each display removes the entry it showed from the sender's
										// gift list, and drops the sender once that list is empty.
										host.giftsSent[0].gifts.removeAt(0)
										if (host.giftsSent[0].gifts.size == 0) host.giftsSent.removeAt(
											0
										)
										// The flag was just cleared, so the next gift or sender is
										// normally chained right away.
										if (!host.giftQueued) {
											host.baseActivity?.runOnUiThread(GiftAnimator(host))
										}
									}
								}
							}
						}
					})
				(host.findCachedViewById(R.id.imgBigGiftEffect) as AppCompatImageView).alpha = 1f
				(host.findCachedViewById(R.id.imgBigGiftEffect) as AppCompatImageView).animate()
					.alpha(0f).setDuration(8500)
					.setListener(object : AnimatorListenerAdapter() {
						// The large image fades half a second before the card; this listener only
						// clears the flag and hides the image.
						override fun onAnimationEnd(animation: Animator) {
							super.onAnimationEnd(animation)
							host.giftQueued = false
							if ((host.findCachedViewById(R.id.imgBigGiftEffect) as AppCompatImageView?) != null
							) (host.findCachedViewById(R.id.imgBigGiftEffect) as AppCompatImageView).visibility =
								View.GONE
						}
					})
			}
		}
	}
}
