/*
 * Runs after DelayedReconnectRunnable's 500 ms delay and asks the socket server to reconnect the
 * stream. It does this only when the stream's user id matches the logged-in user's id.
 */
package com.zennevan.livestream.ui

import android.util.Log
import app.callbacks.BaseActivity
import org.json.JSONObject

class ReconnectUserCheckRunnable(
    private val outer: DelayedReconnectRunnable
    ) : Runnable {
    override fun run() {
        Log.d("LiveApp == ", "User handler")

        val streamingUserId = outer.userId
        val currentUserId = outer.activity.loginUser?.userId

        // If there is no logged-in user, currentUserId is null and nothing is emitted.
        if((currentUserId != null) && (streamingUserId == currentUserId)) {
            Log.d("LiveApp == ", "User true")
            val activity = outer.activity
            val jsonObject = JSONObject()
            // The streaming id is sent as text; concatenating it with an empty string turns it
            // into a string.
            jsonObject.put("streaming_id", "" + activity.streamingId)
            jsonObject.put("streaming_channel_name", activity.channelName)
            BaseActivity.socketManager?.emit("reconnectStream", "response", jsonObject, false, false, activity)
        }
    }
}
