/*
 * Connects the streamer profile sheet's actions to the live-stream fragment. Follow and block
 * delegate directly, messaging opens a StreamerBottomSheet, and reporting records the target
 * before asking the socket for report reasons.
 */
package app.broadcasters

import android.content.Context
import app.dialog.BaseProfileSheet
import com.zennevan.Model.StreamerProfileModel
import com.zennevan.R
import org.json.JSONObject

class StreamerSheetCallbacks(private val streamFragment: SingleLiveStreamFragment, model: StreamerProfileModel, context: Context, theme: Int, profileModel: StreamerProfileModel) :
    BaseProfileSheet(context, theme, profileModel) {
    override fun setFollowStatus(followed_user_id: String, followStatus: String) {
        this.streamFragment.followUser(followed_user_id, followStatus)
    }

    override fun sendMessage(streamerThumbImage: String, streamerName: String, userId: String) {
        // Opens a cancelable message sheet on the fragment's activity, using the same streamer
        // details and the bottom-sheet style.
        StreamerBottomSheet(
            streamFragment,
            streamerThumbImage,
            streamerName,
            userId,
            streamFragment.baseActivity!!,
            R.style.BottomSheetDialogStyle,
            streamerThumbImage,
            streamerName,
            userId
        ).apply {
                setCancelable(true)
                show()
            }
    }

    override fun report(userId: String) {
        // The target user and the streamer flag are stored on the fragment before the emit, so
        // they are already in place when the reason request goes out. The params object is sent
        // empty.
        streamFragment.reportUserId = userId
        streamFragment.isStreamerReport = true
        val params = JSONObject()
        streamFragment.socketManager?.emit("getReportStreamingReasons", "response", params, true, false, streamFragment)
    }

    override fun block(userId: String) {
        streamFragment.blockUser(userId)
    }
}
