package app.broadcasters

import org.json.JSONObject

/**
 * Asks for the unread counts so the messages tab can refresh the chat badge.
 */
class LoginTypeHolder(private val owner: MessagesFragment) : Runnable {
    override fun run() {
        owner.socketManager?.emit("getUnreadNotificationChatCounts", "response", JSONObject(), false, false, owner)
    }
}
