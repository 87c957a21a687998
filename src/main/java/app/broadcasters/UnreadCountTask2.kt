package app.broadcasters

import org.json.JSONObject

/**
 * Requests unread notification and chat counts for the popular tab, and is skipped without a
 * socket manager.
 */
class UnreadCountTask2(val owner: BroadcasterFragment2) : Runnable {
    override fun run() {
        owner.socketManager?.emit("getUnreadNotificationChatCounts", "response", JSONObject(), false, false, owner)
    }
}
