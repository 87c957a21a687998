/*
 * Plays one entrance banner for the first entry of the fragment's userJoinedQueue and chains
 * itself until the queue is empty. It sets isEntranceAnimating, fills the entrance views with that
 * user's name, comment, effect image and profile picture, then fades two views out over 6000 ms.
 * The listener on constEntranceEffect hides both views, removes the shown entry and posts a fresh
 * instance on the UI thread while entries remain. The queue, the flag and giftSentCount are state
 * shared with SingleLiveStreamFragment.
 */
package app.broadcasters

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

class EntranceEffectRunnable(private val host: SingleLiveStreamFragment) : Runnable {
    override fun run() {
        // Marks a banner as playing; both fade listeners below set it back to false.
        host.isEntranceAnimating = true
        // Wraps giftSentCount to 0 once it passes 3, so it stays a valid index into the four
        // colors; for example 4 becomes 0.
        if (host.giftSentCount > 3) {
            host.giftSentCount = 0
        }
        val colors = arrayOf("#FF7143", "#F9ACFF", "#11DB08", "#007AFF")
        val joinName = ("<font color='" + colors[host.giftSentCount] + "'>\n" +
                "                |" + host.userJoinedQueue[0].username + "</font>\n" +
                "                | " + host.userJoinedQueue[0].comment).trimMargin()
        Log.d("Zennevan == ", "entrance1 == " + host.userJoinedQueue[0].is_entrance_effect_available + " " + host.isEntranceAnimating)
        // Only entries whose flag equals 1 get the banner and the fades below.
        if (host.userJoinedQueue[0].is_entrance_effect_available == 1) {
            (host.findCachedViewById(R.id.userJoined) as AppCompatTextView).visibility = View.GONE
            (host.findCachedViewById(R.id.userJoinedWithEntrance) as LinearLayout).visibility = View.VISIBLE
            (host.findCachedViewById(R.id.constEntranceEffect) as ConstraintLayout).visibility = View.VISIBLE
            (host.findCachedViewById(R.id.tvEntranceUsername) as TextView).text = host.userJoinedQueue[0].username
            // Names over 12 characters are cut to their first 10 plus "...", so a 15-character
            // name shows 10 characters and the dots, while 11 or 12 characters show whole;
            // tvEntranceUsername always gets the full name.
            if (host.userJoinedQueue[0].username.toString().length > 12) {
                (host.findCachedViewById(R.id.username) as AppCompatTextView).text = host.userJoinedQueue[0].username.toString().substring(0, 10) + "..."
            } else {
                (host.findCachedViewById(R.id.username) as AppCompatTextView).text = host.userJoinedQueue[0].username
            }

            (host.findCachedViewById(R.id.comment) as AppCompatTextView).text = host.userJoinedQueue[0].comment
            val entranceEffectId = host.userJoinedQueue[0].entrance_effect_id
            // drawable resource shown for each entrance effect id
            var entranceEffectRes = R.drawable.entrance_effect_default
            // Ids 1 to 9 pick their matching drawable; any other id, such as 0 or 12, keeps the
            // default.
            when (entranceEffectId) {
                1 -> entranceEffectRes = R.drawable.entrance_effect_1
                2 -> entranceEffectRes = R.drawable.entrance_effect_2
                3 -> entranceEffectRes = R.drawable.entrance_effect_3
                4 -> entranceEffectRes = R.drawable.entrance_effect_4
                5 -> entranceEffectRes = R.drawable.entrance_effect_5
                6 -> entranceEffectRes = R.drawable.entrance_effect_6
                7 -> entranceEffectRes = R.drawable.entrance_effect_7
                8 -> entranceEffectRes = R.drawable.entrance_effect_8
                9 -> entranceEffectRes = R.drawable.entrance_effect_9
            }
            (host.findCachedViewById(R.id.imgEntranceEffect) as AppCompatImageView)
                .setImageResource(entranceEffectRes)
            // The string "0" gets the pink placeholder and any other value, null included, gets
            // the boy one; the placeholder is set before setImageURI so it shows while the picture
            // loads.
            if (host.userJoinedQueue[0].gender == "0") {
                val hierarchy2 = (host.findCachedViewById(R.id.imgUserJoinedProfile) as SimpleDraweeView).hierarchy as com.facebook.drawee.generic.GenericDraweeHierarchy
                hierarchy2.setPlaceholderImage(R.drawable.a_pink_person_thumb)
            } else {
                val hierarchy2 = (host.findCachedViewById(R.id.imgUserJoinedProfile) as SimpleDraweeView).hierarchy as com.facebook.drawee.generic.GenericDraweeHierarchy
                hierarchy2.setPlaceholderImage(R.drawable.a_boy_thumb)
            }
            (host.findCachedViewById(R.id.imgUserJoinedProfile) as SimpleDraweeView).setImageURI(host.userJoinedQueue[0].thumb_profile_picture)
            (host.findCachedViewById(R.id.constEntranceEffect) as ConstraintLayout).alpha = 1f
            (host.findCachedViewById(R.id.constEntranceEffect) as ConstraintLayout).animate().alpha(0f).setDuration(6000).setListener(object : AnimatorListenerAdapter() {
                // Only this listener advances the queue, so each banner consumes exactly one
                // entry.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    host.isEntranceAnimating = false
                    // The end callback can fire after the fragment's views are gone; the nullable
                    // casts avoid a failed cast and skip the cleanup then.
                    if (host.findCachedViewById(R.id.constEntranceEffect) as ConstraintLayout? != null && host.findCachedViewById(R.id.userJoinedWithEntrance) as LinearLayout? != null) {
                        (host.findCachedViewById(R.id.constEntranceEffect) as ConstraintLayout).visibility = View.GONE
                        (host.findCachedViewById(R.id.constEntranceEffect) as ConstraintLayout).animation = null
                        (host.findCachedViewById(R.id.userJoinedWithEntrance) as LinearLayout).visibility = View.GONE
                        (host.findCachedViewById(R.id.userJoinedWithEntrance) as LinearLayout).animation = null
                        // Drops the entry just shown, before the size check, so the next run reads
                        // the following user at index 0.
                        host.userJoinedQueue.removeAt(0)
                        Log.d("Zennevan == ", "entrance2 == " + host.userJoinedQueue.size + " " + host.isEntranceAnimating)
                        // The flag was cleared just above, so this mostly tests whether users are
                        // still waiting; if baseActivity is null nothing is posted and the rest of
                        // the queue waits.
                        if (host.userJoinedQueue.size > 0 && !host.isEntranceAnimating) {
                            host.baseActivity?.runOnUiThread(EntranceEffectRunnable(host))
                        }
                    }
                }
            })
            (host.findCachedViewById(R.id.userJoinedWithEntrance) as LinearLayout).alpha = 1f
            (host.findCachedViewById(R.id.userJoinedWithEntrance) as LinearLayout).animate().alpha(0f).setDuration(6000).setListener(object : AnimatorListenerAdapter() {
                // This listener only clears the flag and leaves the queue alone.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    host.isEntranceAnimating = false
                    Log.d("Zennevan == ", "entrance3 == " + host.isEntranceAnimating)
                }
            })
        }
    }
}
