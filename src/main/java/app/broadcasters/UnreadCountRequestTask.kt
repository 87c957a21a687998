/*
 * Runnable that asks the server for unread notification and chat counts with an empty body;
 * replies go to the owner.
 */
package app.broadcasters

import org.json.JSONObject

class UnreadCountRequestTask(val owner: HomeContentController) : Runnable {
    override fun run() {
        val json = JSONObject()

        if (owner.socketManager != null) {
            owner.socketManager!!.emit("getUnreadNotificationChatCounts", "response", json, false, false, owner)
        }
    }
}
