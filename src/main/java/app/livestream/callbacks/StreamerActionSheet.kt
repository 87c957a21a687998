/*
 * Profile-sheet actions for a streamer, each forwarded to AudioStreamingFragment. Block and follow
 * call fragment methods, report asks the server for report reasons, and message opens a
 * CommentReportDialog.
 */
package app.livestream.callbacks

import android.content.Context
import app.callbacks.BaseActivity
import app.dialog.BaseProfileSheet
import com.zennevan.Model.StreamerProfileModel
import com.zennevan.R
import org.json.JSONObject

class StreamerActionSheet(private val streamFragment: AudioStreamingFragment, model: StreamerProfileModel,
        context: Context, layoutId: Int, streamer: StreamerProfileModel) : BaseProfileSheet(context, layoutId, streamer)
{

    override fun block(userId: String)
    {
        val code = AudioStreamingFragment.DEFAULT_CODE
        streamFragment.blockUser(userId)
    }

    override fun setFollowStatus(followed_user_id: String, followStatus: String)
    {
        val code = AudioStreamingFragment.DEFAULT_CODE
        streamFragment.followUnfollowUser(followed_user_id, followStatus)
    }

    override fun report(userId: String) {
        // The reported id and the streamer flag are set before the emit, so they are in place by
        // the time the fragment, passed as listener, handles the response.
        streamFragment.reportUserId = userId
        streamFragment.isReportingStreamer = true

        val json = JSONObject()
        streamFragment.socketManager?.emit("getReportStreamingReasons", "response", json, true, false, streamFragment)
    }

    override fun sendMessage(streamerThumbImage: String, streamerName: String, userId: String) {
        val code = AudioStreamingFragment.DEFAULT_CODE
        // The streamer's image, name and id are passed twice, once for the dialog and once for its
        // base sheet. A null baseActivity throws.
        val reportSheet = CommentReportDialog(streamFragment, streamerThumbImage, streamerName, userId, streamFragment.baseActivity ?: throw NullPointerException(), R.style.BottomSheetDialogStyle,
                streamerThumbImage, streamerName, userId)
        reportSheet.setCancelable(true)
        reportSheet.show()
    }
}
