package app.livestream.callbacks

import androidx.appcompat.widget.AppCompatEditText
import app.callbacks.BaseActivity
import app.dialog.CommentSenderBase
import com.zennevan.R
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import org.json.JSONObject

class VideoCommentSender(
    private val activity: LiveVideoStreamActivity,
    baseActivity: BaseActivity,
    commentType: Int
) : CommentSenderBase(baseActivity, commentType) {

    /**
     * With streamingId 0 nothing is emitted and the input box keeps its text.
     */
    override fun sendComment(comment: String) {
        if (activity.streamingId != 0) {
            val requestData = JSONObject().apply {
                put("streaming_id", activity.streamingId)
                put("streaming_channel_name", activity.channelName)
                put("comment", comment)
            }
            BaseActivity.apiClient?.emit("commentStreaming", "response", requestData, false, false, activity)
            // The input is cleared right after emitting, not when the server replies.
            activity.findViewById<AppCompatEditText>(R.id.addcomment).setText("")
        }
    }
}
