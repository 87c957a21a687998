/*
 * Handles taps on the live stream screen's controls, with what choosing the action: leave or go
 * back, open the streamer's profile, write a comment, like the stream over the socket, or list the
 * viewers.
 */
package com.zennevan.livestream.ui

import android.view.View

import com.zennevan.R

import app.callbacks.BaseActivity
import app.dialog.ViewerListDialog
import app.livestream.callbacks.VideoCommentSender

import org.json.JSONObject

class ViewClickListener(val what: Int,  val owner: Any) : View.OnClickListener {
  override fun onClick( v: View?) {
    when (what) {
      // Users with role 2 leave through leaveStreaming; everyone else takes the normal back path.
      0 -> if ((owner as LiveVideoStreamActivity).userRole == 2) {
        owner.leaveStreaming()
      } else {
        owner.onBackPressed()
      }
      1 -> {
        val activity = owner as LiveVideoStreamActivity
        // An empty streamerId skips the profile request.
        if ((activity.streamerId != ""))
        activity.getStreamerProfile(activity.streamerId)
      }
      2 -> {
        val activity = owner as LiveVideoStreamActivity
        // Opens the comment sheet as a cancelable bottom sheet styled by BottomSheetDialogStyle.
        val send = VideoCommentSender(activity,activity,R.style.BottomSheetDialogStyle)
        send.setCancelable(true)
        send.show()
      }
      3 -> {
        val activity = owner as LiveVideoStreamActivity
        val data = JSONObject()
        data.put("streaming_id", "" + activity.streamingId)
        data.put("streaming_channel_name", activity.channelName)
        // Sends the streaming id and channel name as likeStreaming; when socketManager is null,
        // the like is skipped without any message.
        BaseActivity.socketManager?.emit(
          "likeStreaming",
          "response",
          data,
          false,
          false,
          activity
        )
      }
      4 -> {
        val activity = owner as LiveVideoStreamActivity
        // The viewer list gets the activity's current viewers, streamer id and requestsEnabled
        // flag, and the activity itself as context and callback.
        val send = ViewerListDialog(
          owner,
          R.style.AppBottomSheetDialogTheme,
          owner.viewers,
          owner.streamerId,
          owner.requestsEnabled,
          owner
        )
        activity.rtcHelper = send
        send.setCancelable(true)
        send.show()
      }
      else -> throw NullPointerException()
    }
  }
}
