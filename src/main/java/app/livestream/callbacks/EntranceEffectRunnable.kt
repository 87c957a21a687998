/*
 * Shows queued entrance announcements from the activity's entranceEffects list one at a time on
 * the video stream screen. Each run reads only the head entry and fills in the name, comment,
 * effect image and profile picture. It then fades the effect panel and the joined banner over 6000
 * ms. When the panel's fade ends, the head entry is removed and a new instance is posted to the UI
 * thread if entries remain, so the list drains in order. The activity's entranceEffectShown flag
 * is set while an entry is on screen, and the end listeners clear it.
 */
package app.livestream.callbacks

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.R
import com.zennevan.livestream.ui.LiveVideoStreamActivity

class EntranceEffectRunnable(private val activity: LiveVideoStreamActivity) : Runnable {
    override fun run() {
        // pendingCount indexes the four-colour array below, so any value above 3 wraps back to 0;
        // a count of 4, for example, picks the first colour.
        if (activity.pendingCount > 3) activity.pendingCount = 0
        // the formatted text is built but its result is not used
        "<font color='${arrayOf("#FF7143", "#F9ACFF", "#11DB08", "#007AFF")[activity.pendingCount]}'>\n                |${activity.entranceEffects[0].username}</font>\n                | ${activity.entranceEffects[0].comment}".trimMargin()
        Log.d("StreamApp == ", "entrance1 == ${activity.entranceEffects[0].is_entrance_effect_available} ${activity.entranceEffectShown}")
        // Only entries flagged 1 are displayed; for any other value this run changes no view and
        // does not touch the list.
        if (activity.entranceEffects[0].is_entrance_effect_available == 1) {
            // Set once the head entry is shown, so the end listener's check does not start a
            // second run while this one is animating.
            activity.entranceEffectShown = true
            (activity.findViewById(R.id.userJoined) as AppCompatTextView).visibility = View.GONE
            (activity.findViewById(R.id.userJoinedWithEntrance) as LinearLayout).visibility = View.VISIBLE
            (activity.findViewById(R.id.constEntranceEffect) as ConstraintLayout).visibility = View.VISIBLE
            (activity.findViewById(R.id.tvEntranceUsername) as TextView).text = activity.entranceEffects[0].username
            // Long names are cut: a 15-character name shows its first 10 characters plus "...",
            // while a name of 12 characters or fewer shows in full.
            if (activity.entranceEffects[0].username.toString().length > 12) {
                (activity.findViewById(R.id.username) as AppCompatTextView).text =
                    StringBuilder().append( activity.entranceEffects[0].username.toString().substring(0, 10) )
                        .append("...").toString()
            } else {
                (activity.findViewById(R.id.username) as AppCompatTextView).text =
                    activity.entranceEffects[0].username
            }
            (activity.findViewById(R.id.comment) as AppCompatTextView).text =
                activity.entranceEffects[0].comment
            (activity.findViewById(R.id.imgEntranceEffect) as AppCompatImageView).setImageResource(
                when (activity.entranceEffects[0].entrance_effect_id) {
                    1 -> {
                        R.drawable.entrance_effect_1
                    }

                    2 -> {
                        R.drawable.entrance_effect_2
                    }

                    3 -> {
                        R.drawable.entrance_effect_3
                    }

                    4 -> {
                        R.drawable.entrance_effect_4
                    }

                    5 -> {
                        R.drawable.entrance_effect_5
                    }

                    6 -> {
                        R.drawable.entrance_effect_6
                    }

                    7 -> {
                        R.drawable.entrance_effect_7
                    }

                    8 -> {
                        R.drawable.entrance_effect_8
                    }

                    9 -> {
                        R.drawable.entrance_effect_9
                    }

                    else -> {
                        // Any effect id outside 1 to 9, such as 0 or 10, gets the default
                        // drawable.
                        R.drawable.entrance_effect_default
                    }
                }
            )
            // The placeholder depends on whether gender is the string "0" and stays visible until
            // the image from thumb_profile_picture is shown.
            if (activity.entranceEffects[0].gender.equals("0")) {
                (activity.findViewById(R.id.imgUserJoinedProfile) as SimpleDraweeView).hierarchy.setPlaceholderImage(
                    R.drawable.ic_user
                )
            } else {
                (activity.findViewById(R.id.imgUserJoinedProfile) as SimpleDraweeView).hierarchy.setPlaceholderImage(
                    R.drawable.avatar2
                )
            }
            (activity.findViewById<SimpleDraweeView>(R.id.imgUserJoinedProfile)).setImageURI(
                activity.entranceEffects[0].thumb_profile_picture
            )

            (activity.findViewById(R.id.constEntranceEffect) as ConstraintLayout).alpha = 1F
            (activity.findViewById(R.id.constEntranceEffect) as ConstraintLayout).animate().alpha(0F).setDuration(6000L)
                .setListener(object : AnimatorListenerAdapter() {
                    // The panel's end listener clears the flag, hides both views and drops their
                    // animations before it advances the list.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        activity.entranceEffectShown = false
                        (activity.findViewById(R.id.constEntranceEffect) as ConstraintLayout).visibility = View.GONE
                        (activity.findViewById(R.id.constEntranceEffect) as ConstraintLayout).animation = null
                        (activity.findViewById(R.id.userJoinedWithEntrance) as LinearLayout).visibility = View.GONE
                        (activity.findViewById(R.id.userJoinedWithEntrance) as LinearLayout).animation = null
                        // Removes the entry just displayed, which is always index 0 because each
                        // run reads only the head.
                        activity.entranceEffects.removeAt(0)
                        Log.d("StreamApp == ", "entrance2 == ${activity.entranceEffects.size} ${activity.entranceEffectShown}")
                        // The next entry is started by a fresh instance posted through
                        // runOnUiThread, so announcements play one after another and never
                        // overlap.
                        if (activity.entranceEffects.size > 0) {
                            if (!activity.entranceEffectShown)
                                activity.runOnUiThread(EntranceEffectRunnable(activity))
                        }
                    }
                })

            (activity.findViewById(R.id.userJoinedWithEntrance) as LinearLayout).alpha = 1F
            (activity.findViewById(R.id.userJoinedWithEntrance) as LinearLayout).animate().alpha(0F).setDuration(6000L)
                .setListener(object : AnimatorListenerAdapter() {
                    // The banner fade lasts the same 6000 ms as the panel fade, but its end only
                    // clears entranceEffectShown; removing the entry and starting the next one are
                    // left to the panel's listener.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        activity.entranceEffectShown = false
                        Log.d("StreamApp == ", "entrance3 == ${activity.entranceEffectShown}")
                    }
                })
        }
    }
}
