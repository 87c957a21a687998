/*
 * Applies one socket server reply to the stream pager activity; the integer type picks which reply
 * it is: 0 for a page of home streams, 1 for a leave-broadcasting reply and 2 for a
 * leave-streaming reply. A responseCode of 1 is handled as success. For types 1 and 2, any other
 * code shows the server's "message" as a short toast, and for type 0 it is ignored. The activity's
 * onMessageReceived builds each task and passes it to runOnUiThread, so the fragment, engine and
 * finish calls here run on the main thread.
 */
package com.zennevan

import android.widget.Toast

import com.google.gson.Gson
import app.callbacks.HomeStreamListType2
import com.zennevan.Model.HomeStreamResponseModel
import app.broadcasters.SingleLiveStreamFragment
import app.livestream.callbacks.AudioStreamingFragment
import com.zennevan.livestream.ui.VideoGridContainer
import com.zennevan.service.OnClearFromRecentService

import io.agora.rtc.Constants

import org.json.JSONObject

class ResponseTask(private val type: Int, private val responseCode: Int, private val activity: VideoStreamViewPagerVerticalActivity,
                   private val json: JSONObject) : Runnable {

    override fun run() {

        // Any type other than 0, 1 or 2 falls through and does nothing.
        when(type) {
            0 -> {
                if (responseCode == 1) {
                    // A reply without "data" is ignored. "streamings" is parsed by Gson into
                    // HomeStreamResponseModel items using the type token from HomeStreamListType2.
                    if (json.has("data")) {
                        val dataObj = json.getJSONObject("data")
                        val streamData: ArrayList<HomeStreamResponseModel> = Gson().fromJson(
                            dataObj.getJSONArray("streamings").toString(),
                            HomeStreamListType2().type
                        )
                        // An empty page skips addStreams, so the adapter is not rebuilt or
                        // notified.
                        if (streamData.isNotEmpty()) {
                            activity!!.addStreams(streamData)
                        }
                    }
                }
            }

            1 -> if (responseCode == 1) {
                // The activity closes only when the user confirmed quitting in the back dialog and
                // isLeaveAllowed is set. Otherwise the user stays and is moved back to the
                // audience on the current page.
                if (activity.isQuitting
                    && activity.isLeaveAllowed
                ) {
                    activity!!.finish()
                } else {
                    // The fragment at currentPosition decides how the switch to audience is made;
                    // other fragment types get no switch.
                    if (activity.adapter?.fragments?.get(activity.currentPosition) is SingleLiveStreamFragment) {
                        val liveFragment =
                            activity.adapter?.fragments?.get(activity.currentPosition) as SingleLiveStreamFragment
                        // The role is stored on the fragment before the engine call, because
                        // setClientRole and removeVideoView below both read streamingMode.
                        liveFragment.streamingMode = Constants.CLIENT_ROLE_AUDIENCE
                        liveFragment.baseActivity?.getRtcEngine()?.setClientRole(liveFragment.streamingMode!!)
                        liveFragment.setupVideo(0, true, liveFragment.baseActivity!!)

                        val mVideoGridContainer = liveFragment.findCachedViewById(R.id.live_video_grid_layout) as VideoGridContainer?
                        mVideoGridContainer?.removeVideoView(0, false, liveFragment, false, liveFragment.streamingMode)
                        // Both static flags on the service are cleared so they no longer mark this
                        // user as a broadcaster or as leaving a broadcast.
                        OnClearFromRecentService.isBroadcaster = false
                        OnClearFromRecentService.isLeavingBroadcast = false
                        // Rejoins the same streaming id and channel, now in the audience role.
                        liveFragment!!.joinStreaming(liveFragment.streamingId, liveFragment.channelName)
                    } else if (activity.adapter?.fragments?.get(activity.currentPosition) is AudioStreamingFragment) {
                        val audioFragment =
                            activity.adapter?.fragments?.get(activity.currentPosition) as AudioStreamingFragment
                        // Audio pages do the whole switch themselves in onJoinAccepted.
                        audioFragment.onJoinAccepted()
                    }
                }
            } else {
                // getString throws a JSONException if the failed reply carries no "message".
                Toast.makeText(activity, json.getString("message"),
                    Toast.LENGTH_SHORT
                ).show()
            }

            2 ->
                if (responseCode == 1) {
                    // A successful leave-streaming reply closes the activity only while a quit is
                    // in progress; otherwise it changes nothing.
                    if (activity.isQuitting) {
                        activity!!.finish()
                    }
                } else {
                    Toast.makeText(activity, json.getString("message"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
        }
    }

}
