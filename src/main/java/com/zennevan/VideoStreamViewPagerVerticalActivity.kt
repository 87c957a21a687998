/*
 * Hosts a vertical ViewPager2 of live stream pages, video or audio, built from a stream list
 * passed in the intent, and sends leave requests over the socket. The role used to choose between
 * leaveStreaming and leaveBroadcasting is read from the fragment at currentPosition into
 * streamRole each time it is needed. Requests go out through socketManager.emit. Replies come back
 * in onMessageReceived, which wraps them in a ResponseTask that may finish the activity, add pages
 * or move the user back to the audience. isQuitting and isLeaveAllowed are the shared state that
 * tells that task whether a reply should close the screen.
 */
package com.zennevan

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.WindowManager

import androidx.viewpager2.widget.ViewPager2

import com.zennevan.Model.HomeStreamResponseModel
import app.adapters.HomePagerAdapter
import app.callbacks.BaseActivity
import app.callbacks.VideoPageChangeListener
import app.callbacks.VideoPagerScrollTask
import com.zennevan.app.MyApplication
import app.broadcasters.SingleLiveStreamFragment
import app.livestream.callbacks.AudioStreamingFragment
import com.zennevan.service.OnClearFromRecentService

import io.agora.rtc.Constants

import org.json.JSONObject

class VideoStreamViewPagerVerticalActivity : BaseActivity() {
    /**
     * Last role read from the current page's fragment; it keeps its previous value, initially 0,
     * when no page is selected.
     */
    var streamRole: Int = 0
    var streamPosition: Int = 0
    /**
     * Set to true only by the positive button of the quit dialog; ResponseTask finishes the
     * activity on leave replies only after this is set.
     */
    var isQuitting = false
    var adapter: HomePagerAdapter? = null

    var streamingId = 0
    var streamingChannelName: String = ""
    var streamList = ArrayList<HomeStreamResponseModel>()
    /**
     * -1 means no page is selected yet; onBackPressed and leaveStream skip the fragment lookup in
     * that case.
     */
    var currentPosition = -1
    var isPageLoading = true
    /**
     * Set to true by every leaveStream call; ResponseTask needs it together with isQuitting before
     * finishing on a leave-broadcasting reply.
     */
    var isLeaveAllowed = true
    var pageNo = 1
    /**
     * When this is "3", the intent must also carry latitude and longitude.
     */
    var streamType: String = "1"
    var latitude: String = ""
    var longitude: String = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.vertical_viewpager)
        getAppInstance().initialize()
        // The "streamData" and "type" extras are required: the !! makes onCreate throw if either
        // is absent.
        streamList = intent.getParcelableArrayListExtra("streamData")!!
        streamPosition = intent.getIntExtra("streamPosition", 0)
        pageNo = intent.getIntExtra("page_no", 1)
        streamType = intent.getStringExtra("type")!!
        if (streamType == "3") {
            latitude = intent.getStringExtra("latitude")!!
            longitude = intent.getStringExtra("longitude")!!
        }
        adapter = HomePagerAdapter(this)
        // Fragments are created before the adapter is attached, so the pager has its first pages
        // on attach.
        adapter!!.populateFragments(streamList)
        val viewPager: ViewPager2 = findViewById(R.id.viewPager)
        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(VideoPageChangeListener(this))
        // The Handler is bound to the main looper because onCreate runs there; the scroll task
        // runs 500 ms after creation.
        Handler().postDelayed(VideoPagerScrollTask(this), 500)
    }

    public override fun onDestroy() {
        Log.d("LiveApp == ", "onDestroy --==--=")
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        MyApplication.inForeground = false
        super.onDestroy()
        // The settings store is cleared after super.onDestroy, so nothing stored there outlives
        // this screen.
        settingsStore.clear()
    }

    public override fun onBackPressed() {
        // Refreshes streamRole from the visible page; when currentPosition is -1, the last stored
        // role is used.
        if (currentPosition != -1) {
            if (adapter?.fragments?.get(currentPosition) is SingleLiveStreamFragment) {
                val liveStreamFragment = adapter?.fragments?.get(currentPosition) as SingleLiveStreamFragment
                streamRole = liveStreamFragment.streamingMode!!
            } else if (adapter?.fragments?.get(currentPosition) is AudioStreamingFragment) {
                val audioStreamingFragment = adapter?.fragments?.get(currentPosition) as AudioStreamingFragment
                streamRole = audioStreamingFragment.userRole!!
            }
        }
        // An audience member leaves at once with a leaveStreaming message. Any other role must
        // confirm through the dialog first.
        if (streamRole == Constants.CLIENT_ROLE_AUDIENCE) {
            sendLeaveStreaming(streamingId, streamingChannelName)
            finish()
        } else {
            val alertDialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
            alertDialog.setTitle(R.string.livestreamquit_msg)
            alertDialog.setNegativeButton(R.string.no, DismissListener)
            // isQuitting is set before the leave request, so a reply processed while the activity
            // is still alive is handled as part of quitting.
            alertDialog.setPositiveButton(R.string.yes) { dialog, whichButton ->
                isQuitting = true
                leaveStream(currentPosition, streamingId, streamingChannelName)
                finish()
            }
            alertDialog.show()
        }
    }

    /**
     * A single shared listener whose only action is to dismiss the dialog.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }
    }

    /**
     * The reply must hold an integer "code" and a string "method_name", or the JSONObject calls
     * throw. Method names other than the three below are ignored. Each handled name maps to a
     * ResponseTask type: homeScreen is 0, leaveBroadcasting is 1 and leaveStreaming is 2.
     */
    override fun onMessageReceived(response: String, responseTag: String) {
        Log.d("response == ", response)
        val jsonObject = JSONObject(response)

        val code = jsonObject.getInt("code")
        val method_name = jsonObject.getString("method_name")
        when (method_name) {
            "homeScreen" -> {
                runOnUiThread(ResponseTask(0, code, this, jsonObject))
            }

            "leaveBroadcasting" -> {
                runOnUiThread(ResponseTask(1, code, this, jsonObject))
            }

            "leaveStreaming" -> {
                runOnUiThread(ResponseTask(2, code, this, jsonObject))
            }
        }
    }


    /**
     * The payload carries the streaming id and channel name. If socketManager is null, the safe
     * call sends nothing.
     */
    fun sendLeaveBroadcasting(streamingId: Int, streamingChannelName: String) {
        val jsonObject = JSONObject()
        jsonObject.put("streaming_id", streamingId)
        jsonObject.put("streaming_channel_name", streamingChannelName)
        socketManager?.emit("leaveBroadcasting", "response", jsonObject, false, false, this)
    }


    private fun sendLeaveStreaming(streamingId: Int, streamingChannelName: String) {
        val jsonObject = JSONObject()
        jsonObject.put("streaming_id", streamingId)
        jsonObject.put("streaming_channel_name", streamingChannelName)
        socketManager?.emit("leaveStreaming", "response", jsonObject, false, false, this)
    }

    /**
     * Closes the screen directly, with no leave request.
     */
    fun finishStreamStatus() {
        Log.d("LiveApp == ", "getStreamStatusForOfStreamer onResponse finish2")
        finish()
    }

    /**
     * A streamingId of 0 means there is nothing to leave, and no message is sent, although
     * isLeaveAllowed is still set to true. For example, with id 42 and an audience role,
     * leaveStreaming is sent; with any other role, leaveBroadcasting is sent.
     */
    fun leaveStream(currentPosition: Int, streamingId: Int, streamingChannelName: String) {
        isLeaveAllowed = true
        if (streamingId != 0) {
            if (currentPosition != -1) {
                if (adapter?.fragments?.get(currentPosition) is SingleLiveStreamFragment) {
                    val liveStreamFragment =
                        adapter?.fragments?.get(currentPosition) as SingleLiveStreamFragment
                    streamRole = liveStreamFragment.streamingMode!!
                } else if (adapter?.fragments?.get(currentPosition) is AudioStreamingFragment) {
                    val audioStreamingFragment =
                        adapter?.fragments?.get(currentPosition) as AudioStreamingFragment
                    streamRole = audioStreamingFragment.userRole!!
                }
            }
            if (streamRole == Constants.CLIENT_ROLE_AUDIENCE) {
                sendLeaveStreaming(streamingId, streamingChannelName)
            } else {
                sendLeaveBroadcasting(streamingId, streamingChannelName)
            }
        }
    }

    /**
     * Appends to this.streamList but passes only the new page to populateFragments. For example,
     * 10 pages plus 5 new items gives a list of 15. notifyDataSetChanged then rebinds every page.
     */
    fun addStreams(streamList: ArrayList<HomeStreamResponseModel>) {
        this.streamList.addAll(streamList)
        adapter?.populateFragments(streamList)
        adapter?.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun startStreamService(
            context: VideoStreamViewPagerVerticalActivity,
            currentPosition: Int
        ) {
            // Starts OnClearFromRecentService with the current stream's id and channel as strings.
            // This throws if currentPosition is out of range or either value is null.
            // "isBroadcaster" is added only when the page is a video or audio stream fragment, and
            // it is true only for CLIENT_ROLE_BROADCASTER.
            val service = Intent(context.baseContext, OnClearFromRecentService::class.java)
            service.putExtra(
                "streamingId",
                "" + context.streamList[currentPosition].streaming_id!!
            )
            service.putExtra(
                "streamingChannelName",
                "" + context.streamList[currentPosition].streaming_channel_name!!
            )
            if (context.adapter?.fragments?.get(currentPosition) is SingleLiveStreamFragment) {
                val liveFragment =
                    context.adapter?.fragments?.get(currentPosition) as SingleLiveStreamFragment
                service.putExtra(
                    "isBroadcaster",
                    liveFragment.streamingMode!! == Constants.CLIENT_ROLE_BROADCASTER
                )
            } else if (context.adapter?.fragments?.get(currentPosition) is AudioStreamingFragment) {
                val audioFragment =
                    context.adapter?.fragments?.get(currentPosition) as AudioStreamingFragment
                service.putExtra(
                    "isBroadcaster",
                    audioFragment.userRole!! == Constants.CLIENT_ROLE_BROADCASTER
                )
            }
            context.startService(service)
        }
    }
}
