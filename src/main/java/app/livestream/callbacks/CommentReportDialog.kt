/*
 * Chat bottom sheet opened from a streamer's profile that sends the typed message to that user
 * through the fragment's socket manager.
 */
package app.livestream.callbacks

import app.callbacks.BaseActivity
import app.dialog.BaseChatSheet
import org.json.JSONObject

class CommentReportDialog (
    private val streamFragment: AudioStreamingFragment,
    streamerThumbImage: String,
    streamerName: String,
    userId: String,
    p: BaseActivity, i: Int,
    thumbImage: String,
    name: String,
    id: String
) : BaseChatSheet(p, i, thumbImage, name, id) {
    override fun onMessageSubmitted(userId: String, comment: String) {
        val code = AudioStreamingFragment.DEFAULT_CODE
        val jsonSend = JSONObject()
        // The payload {receiver_id, message} is emitted as sendMessage with the fragment as
        // listener. A JSON error is only printed, and a null socketManager sends nothing.
        try {
            jsonSend.put("receiver_id", userId)
            jsonSend.put("message", comment)
            streamFragment.socketManager?.emit("sendMessage", "response", jsonSend, true, true, streamFragment)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
