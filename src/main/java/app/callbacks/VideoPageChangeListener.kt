/*
 * Page-change callback for the vertical stream pager that switches the active stream as the user
 * swipes. On each selection it tears down the previous fragment and leaves that stream. It then
 * records the new stream's id, channel and role on the activity, starts the stream service and, 10
 * ms later, starts the new fragment if it is visible. While isPageLoading is set, only the
 * streamPosition page is started, and starting it clears the flag. Selecting the second-to-last
 * stream emits a homeScreen socket request for the next page.
 */
package app.callbacks

import android.os.Handler
import android.util.Log
import androidx.viewpager2.widget.ViewPager2
import app.broadcasters.SingleLiveStreamFragment
import app.livestream.callbacks.AudioStreamingFragment
import com.zennevan.VideoStreamViewPagerVerticalActivity
import org.json.JSONObject

class VideoPageChangeListener(private val activity: VideoStreamViewPagerVerticalActivity) :
    ViewPager2.OnPageChangeCallback() {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        Log.d("Quillbo == ", "position = $position, positionOffset = $positionOffset, positionOffsetPixels = $positionOffsetPixels")
    }

    override fun onPageScrollStateChanged(state: Int) {
        Log.d("Quillbo == ", "onPageScrollStateChanged = state = $state")
    }

    override fun onPageSelected(position: Int) {

        // A currentPosition of -1 skips the teardown and leave step entirely.
        if (activity.currentPosition != -1) {

            // Fragments are looked up by the same index as streamList, so both lists have to stay
            // aligned.
            val objectCurrent = activity.adapter?.fragments?.get(activity.currentPosition)

            if (objectCurrent is SingleLiveStreamFragment) {
                objectCurrent.resetOverlays()
            } else if (objectCurrent is AudioStreamingFragment) {
                objectCurrent.releaseViews()
            }

            // Leaves the old stream by its id and channel. The !! throws if either value is null.
            activity.leaveStream(
                activity.currentPosition,
                activity.streamList[activity.currentPosition].streaming_id!!,
                activity.streamList[activity.currentPosition].streaming_channel_name!!
            )
        }

        // The id and channel are recorded even when the start below is skipped during initial
        // loading.
        activity.streamingId = activity.streamList[position].streaming_id!!
        activity.streamingChannelName = activity.streamList[position].streaming_channel_name!!

        val objectFragment = activity.adapter?.fragments?.get(position)

        // Any other fragment type leaves streamRole unchanged.
        if (objectFragment is SingleLiveStreamFragment) {
            activity.streamRole = objectFragment.streamingMode
        } else if (objectFragment is AudioStreamingFragment) {
            activity.streamRole = objectFragment.userRole
        }

        // While loading, positions other than streamPosition still leave the old stream and
        // overwrite id, channel and role, but they start nothing and leave currentPosition
        // unchanged.
        if (activity.isPageLoading) {

            if (position == activity.streamPosition) {

                activity.isPageLoading = false

                VideoStreamViewPagerVerticalActivity.startStreamService(activity, position)

                // The start is deferred 10 ms and runs only if the fragment is visible then. A
                // null fragment makes the isVisible!! throw.
                Handler().postDelayed({

                    if (activity.adapter?.fragments?.get(position)?.isVisible!!) {

                        val objectFragment = activity.adapter?.fragments?.get(position)

                        if (objectFragment is SingleLiveStreamFragment) {
                            objectFragment.startStreaming(
                                activity,
                                activity.streamList[position].user_id!!,
                                activity.streamList[position].streaming_id!!,
                                activity.streamList[position].streaming_channel_name!!,
                                activity.streamList[position].streaming_mode_type.toString()
                            )
                        } else if (objectFragment is AudioStreamingFragment) {
                            objectFragment.initialize(
                                activity,
                                activity.streamList[position].user_id!!,
                                activity.streamList[position].streaming_id!!,
                                activity.streamList[position].streaming_channel_name!!,
                                activity.streamList[position].streaming_mode_type.toString()
                            )
                        }
                    }
                }, 10)

                // currentPosition is set at once, before the delayed start runs, so the next
                // selection leaves this stream even if it never started.
                activity.currentPosition = position
            }

        } else {

            VideoStreamViewPagerVerticalActivity.startStreamService(activity, position)

            Handler().postDelayed({

                if (activity.adapter?.fragments?.get(position)?.isVisible!!) {

                    val objectFragment = activity.adapter?.fragments?.get(position)

                    if (objectFragment is SingleLiveStreamFragment) {
                        objectFragment.startStreaming(
                            activity,
                            activity.streamList[position].user_id!!,
                            activity.streamList[position].streaming_id!!,
                            activity.streamList[position].streaming_channel_name!!,
                            activity.streamList[position].streaming_mode_type.toString()
                        )
                    } else if (objectFragment is AudioStreamingFragment) {
                        objectFragment.initialize(
                            activity,
                            activity.streamList[position].user_id!!,
                            activity.streamList[position].streaming_id!!,
                            activity.streamList[position].streaming_channel_name!!,
                            activity.streamList[position].streaming_mode_type.toString()
                        )
                    }
                }
            }, 10)

            // The normal path repeats the same start sequence for every selection once loading has
            // finished.
            activity.currentPosition = position
        }

        // Request the next page once the second-to-last stream is selected
        if (position == activity.streamList.size - 2) {
            // For example, with 10 streams, selecting position 8 increments pageNo and sends a
            // request, and every later selection of position 8 does the same.
            activity.pageNo += 1

            val latitude = activity.latitude
            val longitude = activity.longitude

            val keyCode = JSONObject()
            keyCode.put("type", activity.streamType)
            keyCode.put("page_no", activity.pageNo.toString())

            // Location is added only when neither latitude nor longitude is an empty string.
            if (latitude != "" && longitude != "") {
                keyCode.put("latitude", latitude)
                keyCode.put("longitude", longitude)
            }

            // If the shared socket manager is null, the ?. skips the emit, yet pageNo has already
            // advanced.
            BaseActivity.socketManager?.emit("homeScreen", "response", keyCode, false, false, activity)
        }
    }
}
