/*
 * Callbacks a live stream reports to: messages with an id, blocked or reported users, and closing.
 */
package app.callbacks2

import org.json.JSONException

interface LiveStreamListener {
    @Throws(JSONException::class)
    fun onMessageReceived(message: String, id: String)
    fun onUserBlocked(id: String)
    fun onUserReported(streamId: String)
    fun onClose()
}
