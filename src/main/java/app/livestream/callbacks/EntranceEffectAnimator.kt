/*
 * Shows the entrance banner for the first user in the host fragment's joinedUsers queue and fades
 * it out over six seconds. run marks entranceQueued, fills in name, comment, effect image and
 * avatar, then starts fades on two views. When the banner fade ends, that user is removed and, if
 * more remain, a fresh animator is posted on the UI thread, so queued users are shown one after
 * another.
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

class EntranceEffectAnimator(private val host: AudioStreamingFragment) : Runnable {
	override fun run() {
		// Set while a banner is on screen; both fade listeners clear it.
		host.entranceQueued = true
		val colors = arrayOf("#FF7143", "#F9ACFF", "#11DB08", "#007AFF")
		// Keeps pendingCount a valid index into the four colours, e.g. 4 becomes 0.
		if (host.pendingCount > 3) host.pendingCount = 0
		// the formatted text is built but not used
		StringBuilder("<font color='")
			.append(colors[host.pendingCount])
			.append("'>\n                |").append(host.joinedUsers[0].username).append("</font>\n                | ")
			.append(host.joinedUsers[0].comment).toString().trimMargin()
		// Only users flagged with 1 get the banner; joinedUsers must hold at least one entry or
		// the index throws.
		if (host.joinedUsers[0].is_entrance_effect_available == 1) {
			(host.findCachedViewById(R.id.userJoined) as AppCompatTextView)
				.visibility = View.GONE
			(host.findCachedViewById(R.id.userJoinedWithEntrance) as LinearLayout)
				.visibility = View.VISIBLE
			(host.findCachedViewById(R.id.constEntranceEffectAudio) as ConstraintLayout).visibility =
				View.VISIBLE
			(host.findCachedViewById(R.id.tvEntranceUsernameAudio) as TextView).text =
				host.joinedUsers[0].username
			// Names over 12 characters are cut to 10 plus an ellipsis: a 13-character name keeps
			// its first 10, while a 12-character name is shown whole.
			if (host.joinedUsers[0].username.toString().length > 12) {
				(host.findCachedViewById(R.id.username) as AppCompatTextView).text =
					StringBuilder()
						.append(host.joinedUsers[0].username.toString().substring(0, 10))
						.append("...").toString()
			} else {
				(host.findCachedViewById(R.id.username) as AppCompatTextView).text =
					host.joinedUsers[0].username
			}
			(host.findCachedViewById(R.id.comment) as AppCompatTextView).text =
				host.joinedUsers[0].comment
			// Effect ids 1 to 9 pick their own drawable; any other id, including 0 or a negative,
			// uses the default.
			val entranceImg = when (host.joinedUsers[0].entrance_effect_id) {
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
			(host.findCachedViewById(R.id.imgEntranceEffectAudio) as AppCompatImageView)
				.setImageResource(entranceImg)
			// Gender "0" gets the pink placeholder and every other value the boy placeholder,
			// shown until the thumbnail loads.
			if (host.joinedUsers[0].gender == "0") {
				(host.findCachedViewById(R.id.imgUserJoinedProfile) as SimpleDraweeView).hierarchy.setPlaceholderImage(
					R.drawable.a_pink_person_thumb
				)
			} else {
				(host.findCachedViewById(R.id.imgUserJoinedProfile) as SimpleDraweeView).hierarchy.setPlaceholderImage(
					R.drawable.a_boy_thumb
				)
			}
			(host.findCachedViewById(R.id.imgUserJoinedProfile) as SimpleDraweeView).setImageURI(
				host.joinedUsers[0].thumb_profile_picture
			)
			(host.findCachedViewById(R.id.constEntranceEffectAudio) as ConstraintLayout).alpha =
				1f
			(host.findCachedViewById(R.id.constEntranceEffectAudio) as ConstraintLayout).animate()
				.alpha(0f)
				.setDuration(6000)
				.setListener(object : AnimatorListenerAdapter() {
					override fun onAnimationEnd(animation: Animator) {
						super.onAnimationEnd(animation)
						host.entranceQueued = false
						// The views are looked up again because the fade ends six seconds later,
						// when they may no longer be found.
						if ((host.findCachedViewById(
								R.id.constEntranceEffectAudio
							) as ConstraintLayout?) != null
							&& (host.findCachedViewById(
								R.id.userJoinedWithEntrance
							) as LinearLayout?) != null
						) {
							(host.findCachedViewById(R.id.constEntranceEffectAudio) as ConstraintLayout).visibility =
								View.GONE
							(host.findCachedViewById(R.id.userJoinedWithEntrance) as LinearLayout).visibility =
								View.GONE
							// The user leaves the queue only after the fade, so the head of the
							// list stays in place while it is shown.
							host.joinedUsers.removeAt(0)
							if (host.joinedUsers.size > 0) {
								// The flag was cleared just above, so this normally passes and
								// chains the next banner.
								if (!host.entranceQueued) {
									host.baseActivity?.runOnUiThread(
										EntranceEffectAnimator(host)
									)
								}
							}
						}
					}
				})
			(host.findCachedViewById(R.id.userJoinedWithEntrance) as LinearLayout).alpha =
				1f
			(host.findCachedViewById(R.id.userJoinedWithEntrance) as LinearLayout).animate()
				.alpha(0f)
				.setDuration(6000)
				.setListener(object : AnimatorListenerAdapter() {
					// This second fade only resets the flag; hiding the views and advancing the
					// queue stay with the listener above.
					override fun onAnimationEnd(animation: Animator) {
						super.onAnimationEnd(animation)
						host.entranceQueued = false
					}
				})
		}
	}
}
