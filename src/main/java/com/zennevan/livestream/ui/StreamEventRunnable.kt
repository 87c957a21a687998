/*
 * Runs one of three live-stream events against a LiveVideoStreamActivity, chosen by kind. Each
 * branch acts only when state is 1. The target must be that activity, because each branch casts
 * it, and the cast throws otherwise. A kind outside 0 to 2 does nothing. Kind 0 asks to join
 * broadcasting. Kind 1 turns the local user into a broadcaster and adds their video tile. Kind 2
 * closes the screen after the stream ends.
 */
package com.zennevan.livestream.ui

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import com.zennevan.DashBoardActivity
import com.zennevan.Model.BroadCasterModel
import com.zennevan.R
import com.zennevan.service.OnClearFromRecentService

// kind: 0 = ask to join broadcasting, 1 = become a broadcaster, 2 = stream has ended
class StreamEventRunnable(
    private val kind: Int,
    private val state: Int,
    private val target: Any
    ) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                if (state == 1) {
                    val activity = target as LiveVideoStreamActivity
                    // Only an audience member sends the join request; a user who already
                    // broadcasts skips it.
                    if (activity.userRole == io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE) {
                        activity.sendJoinBroadcasting(
                            activity.streamingId,
                            activity.channelName
                        )
                    }
                }
            }
            1 -> {
                if (state == 1) {
                    val activity = target as LiveVideoStreamActivity
                    // Switch the local user to the broadcaster role
                    OnClearFromRecentService.isBroadcaster = false
                    OnClearFromRecentService.isLeavingBroadcast = true

                    // Both request controls are hidden so a user who is now broadcasting cannot
                    // ask to join again.
                    val imgRequest = activity.findViewById<AppCompatImageView>(R.id.imgRequest)
                    imgRequest.visibility = View.GONE

                    val viewImgRequest = activity.findViewById<View>(R.id.viewImgRequest)
                    viewImgRequest.visibility = View.GONE

                    // The RTC engine's role changes first; the activity's userRole then records
                    // it, and addVideoView below reads that value.
                    activity.rtcEngine()?.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER)

                    activity.userRole = io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER

                    // uid 0 and true give a local preview view; the !! in addVideoView requires
                    // this result to be non-null.
                    activity.localVideoView = activity.prepareRtcVideo(
                        0,
                        true
                    )

                    // The logged-in user, with userId and gender set, is required; each !! throws
                    // if they are null.
                    val model = BroadCasterModel(
                        0,
                        activity.loginUser?.userId!!,
                        activity.loginUser?.username.toString(),
                        activity.loginUser?.gender!!,
                        2,
                        1,
                        activity.loginUser?.thumbProfilePicture.toString(),
                        activity.loginUser?.profilePicture.toString()
                    )
                    // The model is added before addVideoView, so the size passed includes it. For
                    // example, one existing broadcaster gives a size of 2.
                    activity.broadcasters.add(model)

                    val parentFrame = activity.findViewById<VideoGridContainer>(R.id.live_video_grid_layout)

                    // Without the grid layout in the view hierarchy, the model stays in the
                    // broadcasters list but no tile is shown.
                    if (parentFrame != null) {
                        parentFrame.addVideoView(
                            0,
                            model,
                            activity.localVideoView!!,
                            true,
                            activity.loginUser?.userId!!,
                            activity.isMainBroadcaster,
                            activity,
                            activity.broadcasters.size,
                            activity.userRole
                        )
                    }

                    // Enable cache of videocontainer
                    activity.findViewById<VideoGridContainer>(R.id.live_video_grid_layout)?.isDrawingCacheEnabled = true
                    activity.findViewById<VideoGridContainer>(R.id.live_video_grid_layout)?.buildDrawingCache(true)
                }
            }
            2 -> {
                if (state == 1) {
                    val activity = target as LiveVideoStreamActivity

                    Toast.makeText(
                        activity,
                        "The livestream by streamer has now ended",
                        Toast.LENGTH_SHORT
                    )
                        .show()

                    // Opened from a notification, the screen has no dashboard beneath it, so one
                    // is started before finishing.
                    if (activity.isFromNotification!!) {
                        val dashboardActivity = Intent(activity, DashBoardActivity::class.java)
                        activity.startActivity(dashboardActivity)
                    }

                    activity.finish()
                }
            }
        }
    }
}
