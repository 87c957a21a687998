/*
 * Runs one of three deferred actions on LiveAudioStreamActivity, picked by kind, and each runs
 * only when flag is 1. Any other kind or flag does nothing. Every branch casts target to
 * LiveAudioStreamActivity, so any other target throws ClassCastException. Kind 0 sets the user to
 * role 1 and turns audio back on, kind 1 closes the screen after the stream ends, and kind 2
 * rejoins broadcasting.
 */
package com.zennevan.livestream.ui

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import com.zennevan.DashBoardActivity
import com.zennevan.R
import com.zennevan.service.OnClearFromRecentService

/**
 * Runs one of several actions on [LiveAudioStreamActivity], chosen by [kind];
 * each action only runs when [flag] is 1.
 */
class ActivityActionRunnable(
    private val kind: Int,
    private val flag: Int,
    private val target: Any
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                if (flag == 1) {
                    val activity = target as LiveAudioStreamActivity
                    // Moves the user to role 1, hides both request views and unmutes local audio;
                    // component must be set before this runs, or the !! throws.
                    activity.userRole = 1
                    // These flags are static fields on OnClearFromRecentService, so the change is
                    // seen by any code that reads them, not just this activity.
                    OnClearFromRecentService.isBroadcaster = false
                    OnClearFromRecentService.isLeavingBroadcast = true
                    activity.findViewById<AppCompatImageView>(R.id.imgRequest).setVisibility(View.GONE)
                    activity.findViewById<View>(R.id.viewImgRequestAudio).setVisibility(View.GONE)
                    activity.component!!.setClientRole(1)
                    // The safe calls mean a missing rtcEngine skips the unmute without an error.
                    activity.component?.rtcEngine?.muteLocalAudioStream(false)
                }
            }
            1 -> {
                if (flag == 1) {
                    val activity = target as LiveAudioStreamActivity
                    Toast.makeText(
                        activity, "The livestream by streamer has now ended", Toast.LENGTH_SHORT
                    ).show()
                    // finish() runs either way. DashBoardActivity is started first only when the
                    // screen was opened from a notification, so the user has somewhere to go.
                    if ((target as LiveAudioStreamActivity).isFromNotification) {
                        val intent =
                            Intent(target as LiveAudioStreamActivity, DashBoardActivity::class.java)
                        (target as LiveAudioStreamActivity).startActivity(intent)
                    }
                    (target as LiveAudioStreamActivity).finish()
                }
            }
            2 -> {
                if (flag == 1) {
                    val activity = target as LiveAudioStreamActivity
                    // Only a user whose role is 2 rejoins, using the activity's current
                    // streamingId and channelName.
                    if (activity.userRole == 2) {
                        activity.joinBroadcasting(
                            activity.streamingId,
                            activity.channelName
                        )
                    }
                }
            }
        }
    }
}
