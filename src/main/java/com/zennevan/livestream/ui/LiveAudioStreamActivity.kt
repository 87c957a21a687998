package com.zennevan.livestream.ui

import android.os.Handler
import android.util.Log
import app.callbacks.BaseActivity
import app.core.ApiClientHolder
import app.livestream.callbacks.ViewerAvatarUpdater
import app.livestream.callbacks.ViewersCountUpdater
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.Model.CommentModel
import com.zennevan.Model.GiftSentDataModel
import com.zennevan.Model.LiveStreamViewersModel
import com.zennevan.Model.MoneyToCoinRelationModel
import java.lang.reflect.Type
import org.json.JSONObject

class LiveAudioStreamActivity : BaseActivity() {

    internal object NoOpRunnable : Runnable { override fun run() {} }

    /**
     * Run it to wait 500 ms and then ask for a reconnect on behalf of targetId.
     */
    private inner class ReconnectScheduler(private val targetId: Int) : Runnable {
        override fun run() {
            // Handler() binds to the calling thread's Looper, so run must be called on a thread
            // that has one.
            Handler().postDelayed(ReconnectRunnable(), 500)
        }

        // Asks the server to reconnect the stream when the target is the logged-in user.
        private inner class ReconnectRunnable : Runnable {
            override fun run() {
                Log.d("Nuvio == ", "User handler")
                // A null loginResponse makes this false, so nothing is emitted.
                if (targetId == loginResponse?.userId) {
                    Log.d("Nuvio == ", "User true")
                    val json = JSONObject()
                    json.put("streaming_id", "" + streamingId)
                    json.put("streaming_channel_name", streamingChannelName)
                    ApiClientHolder.apiClient?.emit("reconnectStream", "response", json, false, false, this@LiveAudioStreamActivity)
                }
            }
        }
    }

    private class ViewersParseTask(
        private val activity: LiveAudioStreamActivity,
        private val type: Int,
        private val message: String,
        private val json: JSONObject
    ) : Runnable {
        override fun run() {
            // Only type 1 is handled; any other type does nothing.
            if (type == 1) {
                Log.d("LEFT == ", message)
                val listType: Type = object : TypeToken<ArrayList<LiveStreamViewersModel?>>() {}.type
                // A missing "data" or "viewers" throws here, before any UI update is posted.
                val viewerList = Gson().fromJson<ArrayList<LiveStreamViewersModel>>(
                    json.getJSONObject("data").getJSONArray("viewers").toString(), listType
                )
                activity.runOnUiThread(ViewersUpdateRunnable(viewerList))
            }
        }

        private inner class ViewersUpdateRunnable(
            private val list: ArrayList<LiveStreamViewersModel>
        ) : Runnable {
            override fun run() {
                // The list is replaced, not merged; an empty viewers array leaves it empty.
                activity.viewers.clear()
                if (list.isNotEmpty()) activity.viewers.addAll(list)

                val userObj: JSONObject = json.getJSONObject("data")
                // This already runs on the UI thread, so the updater runs at once, after viewers
                // holds the new list.
                activity.runOnUiThread(ViewerAvatarUpdater(activity, userObj))

                if (json.has("data")) {
                    val updateRunnable: Runnable = ViewersCountUpdater(activity, json)
                    activity.runOnUiThread(updateRunnable)
                }
            }
        }
    }

    private class IdleRunnable(private val value: Int) : Runnable {
        override fun run() {}
    }

    private class GiftSentTypeToken : TypeToken<GiftSentDataModel?>()
    private class MoneyListTypeToken : TypeToken<List<MoneyToCoinRelationModel?>?>()
    private class LiveViewersTypeToken : TypeToken<ArrayList<LiveStreamViewersModel?>?>()
    private class CommentTypeToken : TypeToken<CommentModel?>()
}
