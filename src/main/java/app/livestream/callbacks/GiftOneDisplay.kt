/*
 * Plays the gift animation for a live audio stream. The head gift of the head sender in giftQueue
 * is shown in the giftOne panel along with a big effect image, and both fade out. giftQueue holds
 * one entry per sender, each with its own gifts list. Gifts are shown one at a time and removed
 * when the panel's fade ends, and an entry is dropped once its list is empty. isGiftAnimating is
 * set during playback and cleared by both fade listeners, and the panel's listener posts the next
 * display.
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
import com.zennevan.livestream.ui.LiveAudioStreamActivity

class GiftOneDisplay(private val activity: LiveAudioStreamActivity) : Runnable {
    override fun run() {
        // This gift catalogue is searched by gift_id below to find the small and big drawables.
        val gifts = Utils.getGifts(activity)
        // An empty queue or an empty gifts list at the head leaves the views as they are.
        if (activity.giftQueue.size > 0 && activity.giftQueue[0].gifts.size > 0) {
            activity.isGiftAnimating = true
            val giftOne = activity.findViewById<ConstraintLayout>(R.id.giftOne)
            giftOne.visibility = View.VISIBLE
            val imgBigGiftEffect = activity.findViewById<AppCompatImageView>(R.id.imgBigGiftEffect)
            imgBigGiftEffect.visibility = View.VISIBLE
            if (activity.giftQueue[0].gender.toString() == "0") {
                activity.findViewById<SimpleDraweeView>(R.id.imgUserGiftOneProfile)
                    .setImageResource(R.drawable.ic_girl_no_img)
            } else {
                activity.findViewById<SimpleDraweeView>(R.id.imgUserGiftOneProfile)
                    .setImageResource(R.drawable.ic_boy_no_img)
            }
            activity.findViewById<SimpleDraweeView>(R.id.imgUserGiftOneProfile)
                .setImageURI(activity.giftQueue[0].thumb_profile_picture)
            val usernameGiftOne = activity.findViewById<AppCompatTextView>(R.id.usernameGiftOne)
            usernameGiftOne.text = activity.giftQueue[0].username
            val commentGiftOne = activity.findViewById<AppCompatTextView>(R.id.commentGiftOne)
            commentGiftOne.text = activity.giftQueue[0].gifts[0].gift_name
            // If no catalogue gift has a matching gift_id, gifModel is null and no image is shown.
            val gifModel = gifts.find { it.gift_id == activity.giftQueue[0].gifts[0].gift_id }
            activity.findViewById<SimpleDraweeView>(R.id.ivGiftOne)
                .setImageResource(gifModel?.gift_resource ?: 0)
            imgBigGiftEffect.setImageResource(gifModel?.gift_resource_big ?: 0)
            val tvGiftOneQty = activity.findViewById<TextView>(R.id.tvGiftOneQty)
            tvGiftOneQty.text = activity.giftQueue[0].gifts[0].gift_quantity
            // Price and quantity are strings parsed with toInt, which throws NumberFormatException
            // on non-numeric text.
            val currentGiftPrice = activity.giftQueue[0].gifts[0].gift_price.toInt()
            val currentGiftQuantity = activity.giftQueue[0].gifts[0].gift_quantity.toInt()
            val totalGiftPrice = currentGiftPrice * currentGiftQuantity
            // The total picks the extra effect. Price 50 times quantity 5 gives 250, confetti
            // only. 100 times 10 gives 1000, light bulbs only. 500 times 3 gives 1500, both.
            // Totals under 200 add no extra effect.
            if (totalGiftPrice in 200..430) {
                LiveAudioStreamActivity.showKonfetti(activity)
            } else if (totalGiftPrice in 431..1245) {
                LiveAudioStreamActivity.showLightBulbEffect(activity)
            } else if (totalGiftPrice > 1245) {
                LiveAudioStreamActivity.showKonfetti(activity)
                LiveAudioStreamActivity.showLightBulbEffect(activity)
            }
            giftOne.alpha = 1.0f
            giftOne.animate()
                .alpha(0.0f)
                .setDuration(9000)
                .setListener(object : AnimatorListenerAdapter() {
                    // Fires after nine seconds, later than the big effect's 8.5-second fade, so
                    // the gift is dequeued only after both animations finish; it also hides the
                    // giftTwo panel.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        activity.isGiftAnimating = false
                        giftOne.visibility = View.GONE
                        val giftTwo = activity.findViewById<ConstraintLayout>(R.id.giftTwo)
                        giftTwo.visibility = View.GONE
                        // The queue is checked again because it may have changed during the fade.
                        if (activity.giftQueue.size > 0 && activity.giftQueue[0].gifts.size > 0) {
                            activity.giftQueue[0].gifts.removeAt(0)
                            if (activity.giftQueue[0].gifts.size == 0) {
                                activity.giftQueue.removeAt(0)
                            }
                            // isGiftAnimating was cleared just above, so the next display is
                            // posted; with an empty queue that run returns at once.
                            if (!activity.isGiftAnimating) {
                                activity.runOnUiThread(GiftOneDisplay(activity))
                            }
                        }
                    }
                })
            imgBigGiftEffect.alpha = 1.0f
            imgBigGiftEffect.animate()
                .alpha(0.0f)
                .setDuration(8500)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        activity.isGiftAnimating = false
                        imgBigGiftEffect.visibility = View.GONE
                    }
                })
        }
    }
}
