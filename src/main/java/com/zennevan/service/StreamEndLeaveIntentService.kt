/*
 * Handles each start intent on the IntentService worker thread, copying the stream id, channel
 * name and broadcaster flag from its extras into instance fields, then building a JSON object with
 * streaming_id and streaming_channel_name.
 */
package com.zennevan.service

import android.app.IntentService
import android.content.Intent
import android.util.Log
import app.callbacks2.LiveStreamListener
import org.json.JSONObject

/**
 * Also implements LiveStreamListener, and all four of its callbacks are empty.
 */
class StreamEndLeaveIntentService : IntentService("MyStreamEndLeaveIntentService"), LiveStreamListener {

    var streamingId = ""
    var streamingChannelName = ""
    var isBroadcaster = false

    public override fun onHandleIntent(intent: Intent?) {

        // The intent and both string extras must be non-null, or the non-null assertions throw.
        streamingId =  intent?.getStringExtra("streamingId")!!
        streamingChannelName =  intent.getStringExtra("streamingChannelName")!!
        // Defaults to false when the extra is missing.
        isBroadcaster =  intent.getBooleanExtra("isBroadcaster",false)
        Log.d("Brightcast == ", "onIntentService == $streamingId $streamingChannelName $isBroadcaster")


        val jsonData = JSONObject()

        if (isBroadcaster) {

            jsonData.put("streaming_id", streamingId)
            jsonData.put("streaming_channel_name", streamingChannelName)

        } else {

            jsonData.put("streaming_id", streamingId)
            jsonData.put("streaming_channel_name", streamingChannelName)

        }
    }

    //______________________ App callbacks ______________________
    override fun onMessageReceived(response: String, responseTag: String) {

    }

    override fun onClose() {

    }

    override fun onUserBlocked(response: String) {
    }

    override fun onUserReported(response: String) {
    }


}
