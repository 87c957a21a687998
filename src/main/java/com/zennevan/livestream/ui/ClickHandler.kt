/*
 * Handles clicks on the controls of LiveAudioStreamActivity, with kind choosing the action and
 * target cast to the activity in each branch. The kinds send a like over the shared socket, leave
 * or go back, open a streamer profile, open the comment sheet or open the viewer list. Kinds 3 to
 * 6 open the profile of the broadcaster at list positions 0 to 3. Each checks the list size first,
 * so an empty slot does nothing. Kind 8 stores its dialog on the activity before showing it, so
 * the activity keeps a handle to the open viewer list.
 */
package com.zennevan.livestream.ui

import android.view.View
import com.zennevan.R
import app.callbacks.BaseActivity
import app.dialog.ViewerListDialog
import app.livestream.callbacks.CommentSender
import org.json.JSONObject

/**
 * Click handler for the controls of [LiveAudioStreamActivity]; [kind] selects the control.
 */
class ClickHandler(
    private val kind: Int,
    private val target: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val activity = target as LiveAudioStreamActivity
                val payload = JSONObject()
                // Concatenating with "" turns streamingId into a string whatever its type.
                payload.put("streaming_id", "" + activity.streamingId)
                payload.put("streaming_channel_name", activity.channelName)
                // When socketManager is null the like is dropped without any message.
                if (BaseActivity.socketManager != null) {
                    BaseActivity.socketManager!!.emit(
                        "likeStreaming", "response", payload, false, false,
                        activity
                    )
                }
            }
            1 -> {
                val activity = target as LiveAudioStreamActivity
                // A role-2 user leaves through leaveStreaming(), and any other role takes the
                // normal back path.
                if (activity.userRole == 2) {
                    activity.leaveStreaming()
                } else {
                    activity.onBackPressed()
                }
            }
            2 -> {
                // An empty streamerId means there is no profile to fetch, so the click is ignored.
                if ((target as LiveAudioStreamActivity).streamerId != "") {
                    val activity = target as LiveAudioStreamActivity
                    activity.getStreamerProfile(activity.streamerId)
                }
            }
            3 -> {
                val activity = target as LiveAudioStreamActivity
                // Each slot checks that its index exists. For example, kind 4 with only one
                // broadcaster fails size > 1 and does nothing.
                if (activity.broadcasters.size > 0) {
                    activity.getStreamerProfile(activity.broadcasters[0].streamer_id.toString())
                }
            }
            4 -> {
                val activity = target as LiveAudioStreamActivity
                if (activity.broadcasters.size > 1) {
                    activity.getStreamerProfile(activity.broadcasters[1].streamer_id.toString())
                }
            }
            5 -> {
                val activity = target as LiveAudioStreamActivity
                if (activity.broadcasters.size > 2) {
                    activity.getStreamerProfile(activity.broadcasters[2].streamer_id.toString())
                }
            }
            6 -> {
                val activity = target as LiveAudioStreamActivity
                if (activity.broadcasters.size > 3) {
                    activity.getStreamerProfile(activity.broadcasters[3].streamer_id.toString())
                }
            }
            7 -> {
                val activity = target as LiveAudioStreamActivity
                // The activity is passed twice, once as the context and once as the second
                // constructor argument.
                val commentDialog =
                    CommentSender(activity, activity, R.style.BottomSheetDialogStyle)
                commentDialog.setCancelable(true)
                commentDialog.show()
            }
            8 -> {
                val activity = target as LiveAudioStreamActivity
                val abstractBottomSheetDialogFragment =
                    ViewerListDialog(
                        activity, R.style.AppBottomSheetDialogTheme,
                        activity.streamData,
                        activity.streamerId, activity.streamExtra, activity
                    )
                // The dialog is saved on the activity first and then shown through that saved
                // reference, so the activity holds the one that is open.
                activity.audioStreamSession = abstractBottomSheetDialogFragment
                abstractBottomSheetDialogFragment.setCancelable(true)
                activity.audioStreamSession!!.show()
            }
        }
    }
}
