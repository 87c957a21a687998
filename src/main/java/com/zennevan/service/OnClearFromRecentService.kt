/*
 * Sends a socket event announcing that the user is ending or leaving a live stream when the app's
 * task is swiped out of recents or the service is destroyed. onStartCommand copies the stream id,
 * channel name and broadcaster flag from the start intent into companion-object fields, which any
 * code in the process can read or overwrite. onTaskRemoved picks one of three events from those
 * flags, marks the event as sent and stops the service. onDestroy makes the same choice only while
 * that mark is still false, so the stop triggered by onTaskRemoved does not emit a second event.
 */
package com.zennevan.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import app.callbacks.BaseActivity
import app.callbacks2.LiveStreamListener
import org.json.JSONObject

class OnClearFromRecentService : Service(), LiveStreamListener {

    /**
     * Per instance, so it starts false for each new service instance, unlike the shared companion
     * fields.
     */
    private var leaveEventSent = false

    override fun onBind(intent: Intent?): IBinder? {
        Log.d("AppTag","onBind")
        return null
    }


    companion object {

         var streamingId = ""
         var streamingChannelName = ""
         var isBroadcaster = false
         /**
          * Only read here, and consulted only when isBroadcaster is false.
          */
         var isLeavingBroadcast = false

    }

    override fun onDestroy() {

        Log.d("AppTag","onDestroy service")

        if (leaveEventSent) {
            return
        }


        // isBroadcaster is checked first, so with both flags true endStreaming is the one sent.
        if (isBroadcaster) {
            endStreaming()
        } else if (isLeavingBroadcast) {
            leaveBroadcasting()
        } else {
            leaveStreaming()
        }


    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("AppTag","onStartCommand")


        if (intent != null) {
            // All three extras must be present; otherwise the earlier companion values stay as
            // they were.
            if (intent.hasExtra("streamingId") && intent.hasExtra("streamingChannelName")
                    && intent.hasExtra("isBroadcaster")) {
                streamingId = intent.getStringExtra("streamingId")!!
                streamingChannelName = intent.getStringExtra("streamingChannelName")!!
                isBroadcaster = intent.getBooleanExtra("isBroadcaster", false)
                Log.d("Brightcast == ", "onIntentService == $streamingId $streamingChannelName $isBroadcaster")

            }
        }

        return super.onStartCommand(intent, flags, startId)

    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Log.d("AppTag","onTaskRemoved")


        if (isBroadcaster) {
            endStreaming()
        } else if (isLeavingBroadcast) {
            leaveBroadcasting()
        } else {
            leaveStreaming()
        }

        // Set before stopSelf so the onDestroy that follows returns early instead of emitting
        // again.
        leaveEventSent = true
        stopSelf()

    }

    fun endStreaming() {

        val jsonData = JSONObject()

        jsonData.put("streaming_id", streamingId)
        jsonData.put("streaming_channel_name", streamingChannelName)
        // Nothing is sent when BaseActivity.socketManager is null; this service is passed as the
        // listener, and its callbacks do nothing.
        BaseActivity.socketManager?.emit("endStreaming", "response", jsonData, false, false, this)

    }


    fun leaveBroadcasting() {

        val jsonData = JSONObject()

        jsonData.put("streaming_id", streamingId)
        jsonData.put("streaming_channel_name", streamingChannelName)

        // Same payload as the other two events, but this call passes true as the fourth emit
        // argument.
        BaseActivity.socketManager?.emit("leaveBroadcasting", "response", jsonData, true, false, this)

    }

    fun leaveStreaming() {

        val jsonData = JSONObject()

        jsonData.put("streaming_id", streamingId + "")
        jsonData.put("streaming_channel_name", streamingChannelName + "")

        BaseActivity.socketManager?.emit("leaveStreaming", "response", jsonData, false, false, this)

    }


    override fun onClose() {

    }

    //______________________ App callbacks ______________________
    override fun onMessageReceived(response: String, responseTag: String) {

    }

    override fun onUserBlocked(response: String) {
    }

    override fun onUserReported(response: String) {
    }


}
