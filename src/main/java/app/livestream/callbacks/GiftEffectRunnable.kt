/*
 * Plays gift animations for the activity's giftsSent queue, where each entry holds a sender and a
 * list of gifts. A run shows only the first gift of the first entry: the sender's picture and
 * name, the gift's name and quantity, small and big images matched by gift_id in Utils.getGifts,
 * and an extra effect chosen by total price. The giftOne panel fades over 9000 ms and the big
 * image over 8500 ms. When the panel's fade ends, the shown gift is removed, a sender is dropped
 * once its gift list is empty, and a fresh runnable is posted, so gifts play in order.
 * giftAnimationRunning marks a run in progress.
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
import com.zennevan.R
import com.zennevan.livestream.ui.LiveVideoStreamActivity

class GiftEffectRunnable(private val activity: LiveVideoStreamActivity) : Runnable {
    override fun run() {
        val giftsModels = Utils.getGifts(activity)
        // With an empty queue, or a first sender with no gifts, the run does nothing.
        if (activity.giftsSent.size > 0) {
            if (activity.giftsSent[0].gifts.size > 0) {
                activity.giftAnimationRunning = true
                (activity.findViewById(R.id.giftOne) as ConstraintLayout).visibility = View.VISIBLE
                (activity.findViewById(R.id.imgBigGiftEffect) as AppCompatImageView).visibility = View.VISIBLE
                // A default picture is chosen by whether gender is the string "0", and then the
                // sender's thumbnail URI is set on the same view.
                if(activity.giftsSent[0].gender.toString() == "0"){
                    (activity.findViewById(R.id.imgUserGiftOneProfile) as SimpleDraweeView).setImageResource(R.drawable.ic_girl_no_img)
                }else{
                    (activity.findViewById(R.id.imgUserGiftOneProfile) as SimpleDraweeView).setImageResource(R.drawable.ic_boy_no_img)
                }
                (activity.findViewById(R.id.imgUserGiftOneProfile) as SimpleDraweeView).setImageURI(
                    activity.giftsSent[0].thumb_profile_picture
                )
                (activity.findViewById(R.id.usernameGiftOne) as AppCompatTextView).text = activity.giftsSent[0].username
                (activity.findViewById(R.id.commentGiftOne) as AppCompatTextView).text =
                    activity.giftsSent[0].gifts[0].gift_name
                (activity.findViewById(R.id.ivGiftOne) as SimpleDraweeView).setImageResource(
                    giftsModels.firstOrNull { it.gift_id == activity.giftsSent[0].gifts[0].gift_id }?.gift_resource ?: 0)
                (activity.findViewById(R.id.imgBigGiftEffect) as AppCompatImageView).setImageResource(
                    giftsModels.firstOrNull { it.gift_id == activity.giftsSent[0].gifts[0].gift_id }?.gift_resource_big ?: 0
                )
                (activity.findViewById(R.id.tvGiftOneQty) as TextView).text = activity.giftsSent[0].gifts[0].gift_quantity
                // The total is unit price times quantity of the first gift only.
                val giftPrice = activity.giftsSent[0].gifts[0].gift_price.toInt()
                val totalPriceGiftEffect = giftPrice * activity.giftsSent[0].gifts[0].gift_quantity.toInt()
                // The total picks the extra effect: price 50 with quantity 5 gives 250 and plays
                // confetti, quantity 10 gives 500 and plays light bulbs, and quantity 30 gives
                // 1500 and plays both. A total under 200 plays neither.
                if (totalPriceGiftEffect in 200..430) {
                    LiveVideoStreamActivity.playConfetti(activity)
                } else if (totalPriceGiftEffect in 431..1245) {
                    LiveVideoStreamActivity.playLightBulbEffect(activity)
                } else if (totalPriceGiftEffect > 1245) {
                    LiveVideoStreamActivity.playConfetti(activity)
                    LiveVideoStreamActivity.playLightBulbEffect(activity)
                }
                (activity.findViewById(R.id.giftOne) as ConstraintLayout).alpha = 1F
                (activity.findViewById(R.id.giftOne) as ConstraintLayout).animate().alpha(0F).setDuration(9000L)
                    .setListener(
                        object : AnimatorListenerAdapter() {
                            // The big image's fade starts together with this one and is 500 ms
                            // shorter, so when this listener runs, both gift panels can be hidden
                            // and the queue advanced.
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                activity.giftAnimationRunning = false
                                (activity.findViewById(R.id.giftOne) as ConstraintLayout).visibility = View.GONE
                                (activity.findViewById(R.id.giftTwo) as ConstraintLayout).visibility = View.GONE
                                if (activity.giftsSent.size > 0) {
                                    if (activity.giftsSent[0].gifts.size > 0) {
                                        // The gift entry just displayed is dropped.
                                        activity.giftsSent[0].gifts.removeAt(0)
                                        // A sender is removed only after their last gift has
                                        // played, so the next run starts on the next sender's
                                        // first gift.
                                        if (activity.giftsSent[0].gifts.size == 0) {
                                            activity.giftsSent.removeAt(0)
                                        }
                                        if (!activity.giftAnimationRunning) {
                                            activity.runOnUiThread(
                                                GiftEffectRunnable(activity)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    )

                (activity.findViewById(R.id.imgBigGiftEffect) as AppCompatImageView).alpha = 1F
                (activity.findViewById(R.id.imgBigGiftEffect) as AppCompatImageView).animate().alpha(0F)
                    .setDuration(8500L).setListener(
                        object : AnimatorListenerAdapter() {
                            // This listener also clears giftAnimationRunning and hides only the
                            // big image; advancing the queue is left to the panel's listener.
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                activity.giftAnimationRunning = false
                                (activity.findViewById(R.id.imgBigGiftEffect) as AppCompatImageView).visibility = View.GONE
                            }
                        }
                    )
            }
        }
    }
}
