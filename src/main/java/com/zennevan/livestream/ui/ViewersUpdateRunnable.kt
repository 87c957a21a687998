/*
 * Parses a viewer update from the socket JSON when state is 1. It reads the array at data.viewers
 * with Gson and LiveStreamViewersListType. The result goes to ViewersListUpdateRunnable on the UI
 * thread.
 */
package com.zennevan.livestream.ui

import android.util.Log
import com.google.gson.Gson
import com.zennevan.Model.LiveStreamViewersModel
import org.json.JSONObject

class ViewersUpdateRunnable(
    val activity: LiveVideoStreamActivity,
    private val state: Int,
    private val message: String,
    val json: JSONObject
    ) : Runnable {
    override fun run() {
        if (state == 1) {
            Log.d("LEFT == ", message)
            val listType = LiveStreamViewersListType().type
            // A missing "data" object or "viewers" array makes getJSONObject or getJSONArray throw
            // JSONException.
            val viewersArray = json.getJSONObject("data").getJSONArray("viewers").toString()
            val list = Gson().fromJson<ArrayList<LiveStreamViewersModel>>(viewersArray, listType)

            val viewersListUpdate = ViewersListUpdateRunnable(
                this,
                list
            )
            activity.runOnUiThread(viewersListUpdate)
        }
    }
}
