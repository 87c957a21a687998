/*
 * Sends a comment typed in the audio stream screen to the server over the shared socket under
 * commentStreaming, tagged with the stream id and channel name, and then empties the comment box.
 */
package app.livestream.callbacks

import androidx.appcompat.widget.AppCompatEditText
import app.callbacks.BaseActivity
import app.dialog.CommentSenderBase
import com.zennevan.R
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import org.json.JSONObject

class CommentSender(
    private val streamActivity: LiveAudioStreamActivity,
    baseActivity: BaseActivity,
    spannableFace: Int
) : CommentSenderBase(baseActivity, spannableFace) {

    override fun submitComment(comment: String) {
        val act = streamActivity
        // With a zero stream id nothing is sent and the typed text is kept in the box.
        if (act.streamingId != 0) {
            val data = JSONObject()
            // The id is sent as a string, so 42 goes out as "42".
            data.put("streaming_id", "" + act.streamingId)
            data.put("streaming_channel_name", act.channelName)
            data.put("comment", comment)

            BaseActivity.socketManager?.emit(
                "commentStreaming",
                "response",
                data,
                false,
                false,
                act
            )
            act.findViewById<AppCompatEditText>(
                R.id.addcomment
            ).setText("")
        }
    }

}
