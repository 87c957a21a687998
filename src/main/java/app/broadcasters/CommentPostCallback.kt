/*
 * Comment dialog bound to a live stream. It sends the typed text as a comment on the owner's
 * current stream over the socket, then clears the comment field.
 */
package app.broadcasters

import androidx.appcompat.widget.AppCompatEditText
import app.callbacks.BaseActivity
import app.dialog.CommentSenderBase
import com.zennevan.R
import org.json.JSONObject

class CommentPostCallback(private val owner: SingleLiveStreamFragment, host: BaseActivity, salutation: Int) : CommentSenderBase(host, salutation) {
    override fun submitComment(msg: String) {
        // With a streaming id of 0 the comment is dropped, and the field keeps its text.
        if (owner.streamingId != 0) {
            val json = JSONObject()

            json.put("streaming_id", owner.streamingId)
            json.put("streaming_channel_name", owner. channelName)
            json.put("comment", msg)

            if (owner.socketManager!= null) {
                owner.socketManager!!.emit("commentStreaming", "response", json, false, false, owner)
            }

            owner.requireView().findViewById<AppCompatEditText>(R.id.addcomment).setText("")
        }
    }
}
