/*
 * Shows a vertical pager of streams passed in the launching intent and handles leaving the current
 * stream over the socket. onCreate fills the adapter from the intent extras and registers the page
 * callback. currentPosition, streamType, streamingId and streamingChannelName describe the page
 * being watched, and the back handler and leave methods read them. Leave requests go out through
 * emit. Replies come back through onMessageReceived, which hands each one to a ResponseRunnable on
 * the UI thread. That runnable checks finishRequested to decide whether a successful leave closes
 * the activity.
 */
package com.zennevan

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.WindowManager
import app.callbacks.AudioStreamPageScroller
import app.callbacks.BaseActivity
import app.callbacks.VerticalPageListener
import app.adapters.HomeStreamAdapter
import com.zennevan.Model.HomeStreamResponseModel
import com.zennevan.app.MyApplication
import com.zennevan.service.OnClearFromRecentService
import kotlinx.android.synthetic.main.vertical_viewpager.*
import org.json.JSONObject

class AudioStreamVerticalViewPagerActivity : BaseActivity() {
    var adapter: HomeStreamAdapter? = null

    var pageNo: Int = 1
    var type: String = "1"
    var latitude: String = ""
    var longitude: String = ""

    var streams: ArrayList<HomeStreamResponseModel> = arrayListOf()
    /**
     * -1 means no page is recorded yet. In that case the back handler and leaveBroadcasting skip
     * the fragment role lookup and keep the last streamType.
     */
    var currentPosition = -1

    /**
     * Only the quit dialog's Yes button sets this. ResponseRunnable finishes the activity on a
     * successful leave reply only when it is true.
     */
    var finishRequested: Boolean = false
    /**
     * While this is 0, leaveBroadcasting sends nothing.
     */
    var streamingId: Int = 0
    var streamingChannelName: String = ""

    /**
     * Copied from the current fragment's userRole. A value of 2 selects leaveStreaming, and any
     * other value takes the broadcaster path.
     */
    var streamType: Int = 0
    var streamPosition=0
    var canRefresh = true
    var hasMore = true


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.vertical_viewpager)

        // The stream list and type extras are required, and a missing one throws at the !!.
        // Latitude and longitude are read only when type is "3".
        streams = intent.getParcelableArrayListExtra("streamData")!!
        streamPosition = intent.getIntExtra("streamPosition", 0)
        pageNo = intent.getIntExtra("page_no", 1)
        type = intent.getStringExtra("type")!!
        if (type== "3") {
            latitude = intent.getStringExtra("latitude")!!
            longitude = intent.getStringExtra("longitude")!!
        }
        adapter = HomeStreamAdapter(this)
        adapter!!.setStreams(streams)
        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(VerticalPageListener(this))
        // Runs AudioStreamPageScroller half a second later, after the pager already has its
        // adapter.
        Handler().postDelayed(AudioStreamPageScroller(this), 500)

        getAppInstance().ensureLoaderStarted()

    }

    override fun onDestroy() {
        Log.d("Zennevan == ", "onDestroy --==--=")
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        MyApplication.inForeground = false
        super.onDestroy()
        // Clears the session stats, as the video pager does.
        settingsStore.clear()
    }

    fun leaveStreaming(id: Int, channelName: String) {
        val sendMsg = JSONObject()
        sendMsg.put("streaming_id", id)
        sendMsg.put("streaming_channel_name", channelName)
        socketManager?.emit(
            "leaveStreaming",
            "response",
            sendMsg,
            false,
            false,
            this
        )
    }

    /**
     * Sends leaveBroadcasting, or calls leaveStreaming instead when the role is 2, and sends
     * nothing for an id of 0. A position of -1 reuses the previous streamType. The !! throws if
     * the adapter, fragment or role is null.
     */
    fun leaveBroadcasting(position: Int,id: Int, channelName: String) {
        if (id!=0) {
            if (position != -1) {
                streamType = adapter?.fragments?.get(position)?.userRole!!
            }
            if (streamType == 2) {
                leaveStreaming(id, channelName)
            } else {
                val sendMsg = JSONObject()
                sendMsg.put("streaming_id", id)
                sendMsg.put("streaming_channel_name", channelName)
                socketManager?.emit(
                        "leaveBroadcasting",
                        "response",
                        sendMsg,
                        false,
                        false,
                        this
                )
            }
        }
    }

    /**
     * A role-2 viewer leaves and closes at once. Any other role must confirm first, and Yes sets
     * finishRequested before the leave request is sent.
     */
    override fun onBackPressed() {
        if (currentPosition!=-1){
            streamType = adapter?.fragments?.get(currentPosition)?.userRole!!
        }
        if (streamType== 2){
            leaveStreaming(streamingId, streamingChannelName)
            finish()
        }else {
            val alertDialogBuilder = AlertDialog.Builder(this, R.style.MyDialogTheme)
            alertDialogBuilder.setTitle(R.string.livestreamquit_msg)
            // Setting Negative "No" Button
            alertDialogBuilder.setNegativeButton(R.string.no, DismissListener)
            // Setting Positive "Yes" Button
            alertDialogBuilder.setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialog, which ->
                finishRequested = true
                leaveBroadcasting(currentPosition, streamingId, streamingChannelName)
                finish()
            })
            // Showing Alert Message
            alertDialogBuilder.show()
        }
    }

    /**
     * Parses the reply as JSON, and a missing code or method_name throws JSONException. Only the
     * three method names below are handled, each mapped to a kind number and run on the UI thread;
     * any other reply is ignored.
     */
    override fun onMessageReceived(response: String, responseTag: String) {
        Log.d("response111 == ", response)
        val jsonObject = JSONObject(response)
        val responseCode = jsonObject.getInt("code")
        val methodName = jsonObject.getString("method_name")
        when (methodName) {
            "homeScreen" -> {
                runOnUiThread(ResponseRunnable(0, responseCode, this, jsonObject))
            }
            "leaveBroadcasting" -> {
                runOnUiThread(ResponseRunnable(1, responseCode, this, jsonObject))
            }
            "leaveStreaming" -> {
                runOnUiThread(ResponseRunnable(2, responseCode, this, jsonObject))
            }
        }
    }

    companion object {
        /**
         * Starts OnClearFromRecentService for the stream at position, passing its id and channel
         * name as strings (an id of 42 becomes "42"). isBroadcaster is true only when that page's
         * role is 1, and a null id, name, adapter, fragment or role throws at the !!.
         */
        fun startStreamingService(activity: AudioStreamVerticalViewPagerActivity, position:Int) {
            val intent = Intent(activity.baseContext, OnClearFromRecentService::class.java)
            intent.putExtra("streamingId", StringBuilder().append("").append(activity.streams[position].streaming_id!!).toString())
            intent.putExtra("streamingChannelName", StringBuilder().append("").append(activity.streams[position].streaming_channel_name!!).toString())
            if (activity.adapter?.fragments?.get(position)?.userRole!! == 1){
                intent.putExtra("isBroadcaster", true)
            }else{
                intent.putExtra("isBroadcaster", false)
            }

            activity.startService(intent)
        }
    }
}
