package app.broadcasters

import app.callbacks.BaseActivity
import app.dialog.BaseChatSheet
import org.json.JSONObject

/**
 * Chat sheet opened from a streamer profile of a SingleLiveStreamFragment stream; the message goes
 * out as "sendMessage" over the fragment's socket.
 */
class StreamerBottomSheet(
    private val streamFragment: SingleLiveStreamFragment,
    streamerThumbImage: String,
    streamerName: String,
    userId: String,
    p: BaseActivity, i: Int,
    thumbImage: String,
    name: String,
    id: String
) : BaseChatSheet(p, i, thumbImage, name, id) {
    override fun onMessageSubmitted(userId: String, msg: String) {
        val jsonSend = JSONObject()
        jsonSend.put("receiver_id", userId)
        jsonSend.put("message", msg)
        streamFragment.socketManager?.emit("sendMessage", "response", jsonSend, true, true, streamFragment)
    }
}
