/*
 * Sends a typed comment for a live video stream over the shared socket as a commentStreaming
 * event, with the stream id and channel name, then clears the comment box.
 */
package app.livestream.callbacks

import androidx.appcompat.widget.AppCompatEditText
import app.callbacks.BaseActivity
import app.dialog.CommentSenderBase
import com.zennevan.R
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import org.json.JSONObject

class VideoCommentSender(
    private val streamActivity: LiveVideoStreamActivity,
    baseActivity: BaseActivity,
    commentType: Int
) : CommentSenderBase(baseActivity, commentType) {

    override fun submitComment(comment: String) {
        // With streamingId 0 the comment is dropped and the text box keeps its contents.
        if (streamActivity.streamingId != 0) {
            val requestData = JSONObject().apply {
                put("streaming_id", streamActivity.streamingId)
                put("streaming_channel_name", streamActivity.channelName)
                put("comment", comment)
            }
            BaseActivity.socketManager?.emit("commentStreaming", "response", requestData, false, false, streamActivity)
            streamActivity.findViewById<AppCompatEditText>(R.id.addcomment).setText("")
        }
    }
}
