/*
 * Applies one socket reply to the pager activity on the UI thread, where code 1 means success. A
 * successful home reply adds the new streams to the list and the adapter. A successful leave
 * closes the activity once a quit was confirmed. A failed leave shows the server's message as a
 * toast, and a failed home reply changes nothing.
 */
package com.zennevan

import android.widget.Toast
import app.callbacks.HomeStreamListType
import com.zennevan.Model.HomeStreamResponseModel
import com.google.gson.Gson
import org.json.JSONObject

// kind: 0 = homeScreen, 1 = leaveBroadcasting, 2 = leaveStreaming
class ResponseRunnable(private val kind: Int, private val code: Int, private val activity: AudioStreamVerticalViewPagerActivity,
                       private val json: JSONObject) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                if (code == 1) {
                    if (json.has("data")) {
                        val data = json.getJSONObject("data")
                        // Gson reads the streamings array into a model list using the type from
                        // HomeStreamListType, and an empty page leaves everything as it was.
                        val obj = Gson().fromJson<ArrayList<HomeStreamResponseModel>>(data.getJSONArray("streamings").toString(), (HomeStreamListType()).type)
                        if (obj.isNotEmpty()){
                            activity.streams.addAll(obj)
                            activity.adapter?.setStreams(obj)
                            activity.adapter?.notifyDataSetChanged()
                        }

                    }
                }
            }
            1 -> {
                if (code == 1) {
                    // Finishes after a confirmed quit. Otherwise the
                    // current page's fragment gets onJoinAccepted.
                    if (activity.finishRequested){
                        activity.finish()
                    }else {
                        // The !! throws if the adapter, the fragment at currentPosition or the
                        // call's result is null.
                        activity.adapter?.fragments?.get(activity.currentPosition)?.onJoinAccepted()!!
                    }
                } else {
                    val msg = json.getString("message")
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                if (code == 1) {
                    // Unlike the broadcaster reply, a successful leaveStreaming without a
                    // confirmed quit does nothing more.
                    if (activity.finishRequested){
                        activity.finish()
                    }
                } else {
                    val msg = json.getString("message")
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                }
            }
            else -> throw NullPointerException()
        }
    }
}
