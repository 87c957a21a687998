/*
 * Shows the first queued entrance effect of a live audio stream as a banner with name, comment,
 * avatar and animation image, then fades it out over six seconds. The entranceEffects list on the
 * activity works as a first-in, first-out queue: the head entry is shown, removed when its fade
 * ends, and the next entry is then posted to the UI thread. isEntranceAnimating is set while a
 * banner fades and is cleared by both fade listeners.
 */
package app.livestream.callbacks

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.R
import com.zennevan.livestream.ui.LiveAudioStreamActivity

class EntranceEffectDisplay(private val activity: LiveAudioStreamActivity) : Runnable {

    override fun run() {
        if (activity.unusedCount > 3) {
            activity.unusedCount = 0
        }

        val text = StringBuilder("<font color='")
            .append(arrayOf("#FF7143", "#F9ACFF", "#11DB08", "#007AFF")[activity.unusedCount])
            .append("'>\n                |")
            .append(activity.entranceEffects[0].username)
            .append("</font>\n                | ")
            .append(activity.entranceEffects[0].comment)
            .toString()
            .trimMargin()

        // Only entries flagged 1 are shown; any other value returns without touching the views or
        // removing the entry from the queue.
        if (activity.entranceEffects[0].is_entrance_effect_available == 1) {
            activity.isEntranceAnimating = true
            activity.findViewById<AppCompatTextView>(R.id.userJoined).visibility = View.GONE
            val userJoinedWithEntrance = activity.findViewById<LinearLayout>(R.id.userJoinedWithEntrance)
            userJoinedWithEntrance.visibility = View.VISIBLE
            val constEntranceEffectAudio = activity.findViewById<ConstraintLayout>(R.id.constEntranceEffectAudio)
            constEntranceEffectAudio.visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tvEntranceUsernameAudio).text = activity.entranceEffects[0].username
            val tvUserName = activity.findViewById<AppCompatTextView>(R.id.username)

            // Long names are cut for the small username view. For example, a 15-character name
            // becomes its first 10 characters plus "...", 13 characters in all. The entrance label
            // set above keeps the full name.
            if (activity.entranceEffects[0].username.toString().length > 12) {
                val substrUserName = StringBuilder()
                    .append(activity.entranceEffects[0].username.toString().substring(0, 10))
                    .append("...").toString()
                tvUserName.text = substrUserName
            } else {
                tvUserName.text = activity.entranceEffects[0].username
            }

            activity.findViewById<AppCompatTextView>(R.id.comment).text = activity.entranceEffects[0].comment

            // Drawable resource ids of the entrance animations
            val entranceEffectId = activity.entranceEffects[0].entrance_effect_id
            // Ids 1 to 9 each pick their own drawable; any other id, including 0 or a negative
            // one, falls back to the default drawable.
            val entranceEffectResource = when (entranceEffectId) {
                1 -> R.drawable.entrance_effect_1
                2 -> R.drawable.entrance_effect_2
                3 -> R.drawable.entrance_effect_3
                4 -> R.drawable.entrance_effect_4
                5 -> R.drawable.entrance_effect_5
                6 -> R.drawable.entrance_effect_6
                7 -> R.drawable.entrance_effect_7
                8 -> R.drawable.entrance_effect_8
                9 -> R.drawable.entrance_effect_9
                else -> R.drawable.entrance_effect_default
            }

            activity.findViewById<AppCompatImageView>(R.id.imgEntranceEffectAudio).setImageResource(entranceEffectResource)

            // Gender "0" selects the pink placeholder and any other value the boy one. The
            // placeholder is set before the URI so it shows while the profile picture loads.
            if (activity.entranceEffects[0].gender == "0") {
                activity.findViewById<SimpleDraweeView>(R.id.imgUserJoinedProfile).hierarchy.setPlaceholderImage(R.drawable.a_pink_person_thumb)
            } else {
                activity.findViewById<SimpleDraweeView>(R.id.imgUserJoinedProfile).hierarchy.setPlaceholderImage(R.drawable.a_boy_thumb)
            }

            activity.findViewById<SimpleDraweeView>(R.id.imgUserJoinedProfile).setImageURI(activity.entranceEffects[0].thumb_profile_picture)
            // Alpha is reset to fully opaque first, because an earlier fade left the view at 0.
            constEntranceEffectAudio.alpha = 1.0f

            constEntranceEffectAudio.animate()
                .alpha(0.0f)
                .setDuration(6000)
                .setListener(object : AnimatorListenerAdapter() {
                    // Runs when the six-second banner fade ends. It hides the banner views and
                    // drops the shown entry. When more entries remain, it posts a new display so
                    // queued entries play one after another.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        activity.isEntranceAnimating = false
                        activity.findViewById<ConstraintLayout>(R.id.constEntranceEffectAudio).visibility = View.GONE
                        activity.findViewById<LinearLayout>(R.id.userJoinedWithEntrance).visibility = View.GONE
                        activity.entranceEffects.removeAt(0)

                        // The flag was cleared just above in this same callback, so this check
                        // passes whenever entries remain.
                        if (activity.entranceEffects.size > 0 && !(activity.isEntranceAnimating)) {
                            (activity).runOnUiThread(EntranceEffectDisplay(activity))
                        }
                    }
                })

            // This second fade only clears isEntranceAnimating; hiding the views and dequeuing
            // happen in the banner's listener.
            userJoinedWithEntrance.alpha = 1.0f
            userJoinedWithEntrance.animate()
                .alpha(0.0f)
                .setDuration(6000)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        activity.isEntranceAnimating = false
                    }
                })
        }
    }
}
