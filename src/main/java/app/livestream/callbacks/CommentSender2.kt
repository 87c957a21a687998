/*
 * Sends a typed comment for the audio streaming fragment's current stream over its socket manager,
 * then empties the comment input.
 */
package app.livestream.callbacks

import androidx.appcompat.widget.AppCompatEditText
import app.callbacks.BaseActivity
import app.dialog.CommentSenderBase
import com.zennevan.R
import org.json.JSONObject

class CommentSender2(
    val host: AudioStreamingFragment,
    user: BaseActivity,
    anInt: Int,
) :
    CommentSenderBase(user, anInt) {
    override fun submitComment(comment: String) {
        // When streamingId is 0, nothing is sent and the input keeps its text. Otherwise the input
        // is cleared right after the emit, even when socketManager is null and nothing went out.
        if (host.streamingId != 0) {
            val commentJson = JSONObject()
            commentJson.put("streaming_id", host.streamingId.toString())
            commentJson.put("streaming_channel_name", host.channelName)
            commentJson.put("comment", comment)
            host.socketManager?.emit(
                "commentStreaming",
                "response",
                commentJson,
                false,
                false,
                host
            )
            (host.getViewById(R.id.addcomment) as AppCompatEditText).setText("")
        }
    }
}
