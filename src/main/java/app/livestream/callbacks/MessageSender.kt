/*
 * Sends a direct chat message written in the chat sheet opened from the live audio stream. It
 * emits sendMessage with the receiver id and text through the shared BaseActivity socket manager,
 * and passes the stream activity as the last argument.
 */
package app.livestream.callbacks

import app.callbacks.BaseActivity
import app.dialog.BaseChatSheet
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import org.json.JSONObject

class MessageSender(
    val streamActivity: LiveAudioStreamActivity,
    itemId: String,
    messageByGifter: String,
    countryFlag: String,
    user: BaseActivity,
    userRole: Int,
    inboxId: String,
    profilePic: String,
    otherUserName: String,
) :
    BaseChatSheet(
        user, userRole, inboxId, profilePic,
        otherUserName
    ) {
    override fun onMessageSubmitted(userId: String, comment: String) {
        val messageJson = JSONObject()
        // JSONObject.put can throw. Any exception from building or emitting is only printed, so
        // the message is dropped and the sheet is told nothing.
        try {
            messageJson.put("receiver_id", userId)
            messageJson.put("message", comment)
            BaseActivity.socketManager?.emit(
                "sendMessage",
                "response",
                messageJson,
                true,
                true,
                streamActivity
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
