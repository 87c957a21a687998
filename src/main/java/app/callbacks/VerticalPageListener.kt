/*
 * Switches audio streams as pages are selected in AudioStreamVerticalViewPagerActivity: it leaves
 * the previous page's stream, records the new stream's id, channel and role, starts the streaming
 * service and, 10 ms later, initializes the page's fragment if it is visible. Near the list's end
 * it emits a "homeScreen" socket request for the next page. Scroll callbacks only log.
 */
package app.callbacks

import android.os.Handler
import android.util.Log
import androidx.viewpager2.widget.ViewPager2
import com.zennevan.AudioStreamVerticalViewPagerActivity
import org.json.JSONObject

class VerticalPageListener (private val activity: AudioStreamVerticalViewPagerActivity) :
    ViewPager2.OnPageChangeCallback() {

    override fun onPageScrollStateChanged(state: Int) {
        Log.d("Lumora == ", "onPageScrollStateChanged = state = $state")
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        Log.d(
            "Lumora == ", "position = $position"
                    + ", positionOffset = " + positionOffset
                    + ", positionOffsetPixels = " + positionOffsetPixels
        )


    }

    override fun onPageSelected(position: Int) {
        // Teardown uses currentPosition, so it must run before currentPosition moves to the new
        // page below; at -1 it is skipped.
        if (activity.currentPosition != -1) {
            activity.adapter?.fragments?.get(activity.currentPosition)?.releaseViews()
            val streamId = activity.streams[activity.currentPosition].streaming_id!!
            val channel = activity.streams[activity.currentPosition].streaming_channel_name!!
            activity.leaveBroadcasting(activity.currentPosition, streamId, channel)
        }

        // Set for every selected page, even when the canRefresh branch below starts nothing.
        activity.streamingId = activity.streams[position].streaming_id!!
        activity.streamingChannelName = activity.streams[position].streaming_channel_name!!
        activity.streamType = activity.adapter?.fragments?.get(position)?.userRole!!

        // While canRefresh is true, only the page at streamPosition starts a stream and clears the
        // flag; any other page leaves currentPosition unchanged. With canRefresh false, each
        // selection starts its stream.
        if (activity.canRefresh) {
            if (position == activity.streamPosition) {
                activity.canRefresh = false

                AudioStreamVerticalViewPagerActivity.startStreamingService(activity, position)

                Handler().postDelayed({
                    if (activity.adapter?.fragments?.get(position)?.isVisible!!) {
                        activity.adapter?.fragments?.get(position)?.initialize(
                            activity,
                            activity.streams[position].user_id!!,
                            activity.streams[position].streaming_id!!,
                            activity.streams[position].streaming_channel_name!!,
                            activity.streams[position].streaming_mode_type.toString()
                        )
                    }
                }, 10)

                // Recorded so the next selection knows which page to leave.
                activity.currentPosition = position
            }

        } else {
            AudioStreamVerticalViewPagerActivity.startStreamingService(activity, position)

            Handler().postDelayed({
                if (activity.adapter?.fragments?.get(position)?.isVisible!!) {
                    activity.adapter?.fragments?.get(position)?.initialize(
                        activity,
                        activity.streams[position].user_id!!,
                        activity.streams[position].streaming_id!!,
                        activity.streams[position].streaming_channel_name!!,
                        activity.streams[position].streaming_mode_type.toString()
                    )
                }
            }, 10)

            activity.currentPosition = position
        }



        // Paging triggers on the second-to-last page; with 10 streams, that is position 8.
        if (position == activity.streams.size - 2) {
            activity.pageNo++

            val latitude = activity.latitude
            val longitude = activity.longitude
            val obj = JSONObject()
            obj.put("type", activity.type)
            obj.put("streaming_type", "2")
            obj.put("page_no", "" + activity.pageNo)
            // Location is added only when both values are non-empty.
            if (latitude != "" && longitude != "") {
                obj.put("latitude", latitude)
                obj.put("longitude", longitude)
            }
            // No request is made without a socketManager.
            if (BaseActivity.socketManager != null) {
                BaseActivity.socketManager!!.emit("homeScreen", "response", obj, false, false, activity)
            }
        }
    }
}
