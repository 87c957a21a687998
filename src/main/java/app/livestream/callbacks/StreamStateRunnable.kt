/*
 * Applies a stream state change to an AudioStreamingFragment: stateFlag picks the kind of change,
 * and streamActionState must be 1 for anything to happen. Flag 0 changes the local user's role and
 * audio, flag 1 reports that the stream ended, and flag 2 restarts the stream. Other flags throw
 * NullPointerException.
 */
package app.livestream.callbacks

import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import com.zennevan.R
import com.zennevan.VideoStreamViewPagerVerticalActivity
import com.zennevan.service.OnClearFromRecentService

class StreamStateRunnable(val stateFlag: Int, val streamActionState: Int, val component: Any) :
    Runnable {

    override fun run() {
        when (stateFlag) {
            0 -> {
                val fragment = component as AudioStreamingFragment
                // Sets userRole and the service flags first and hides both request views. It then
                // sets the RTC client role to 1 and unmutes local audio, which requires the
                // activity's RTC engine to be non-null.
                if (streamActionState == 1) {
                    fragment.userRole = 1
                    OnClearFromRecentService.isBroadcaster = false
                    OnClearFromRecentService.isLeavingBroadcast = true
                    val imgRequest2 = fragment.getViewById(R.id.imgRequest) as AppCompatImageView
                    imgRequest2.visibility = View.GONE
                    val viewImgRequestAudio2 = fragment.getViewById(R.id.viewImgRequestAudio) as View
                    viewImgRequestAudio2.visibility = View.GONE
                    val engineManager = fragment.baseActivity?.getRtcEngine()
                    engineManager!!.setClientRole(1)
                    val componentFor0 = fragment.baseActivity?.getRtcEngine()
                    val rtcEngine = componentFor0
                    rtcEngine?.muteLocalAudioStream(false)
                }
            }
            1 -> {
                val fragment = component as AudioStreamingFragment
                if (streamActionState == 1) {
                    val baseActivity = fragment.baseActivity
                    Toast.makeText(baseActivity!!, "The livestream by streamer has now ended", Toast.LENGTH_SHORT).show()
                    val activity = fragment.baseActivity
                    // finishStreamStatus runs only when the host is
                    // VideoStreamViewPagerVerticalActivity; other hosts just see the toast.
                    if (activity is VideoStreamViewPagerVerticalActivity) {
                        activity.finishStreamStatus()
                    }
                }
            }
            2 -> {
                val fragment = component as AudioStreamingFragment
                // A restart happens only for userRole 2, so a user whose role was set to 1 by flag
                // 0 is not restarted.
                if (streamActionState == 1 && fragment.userRole == 2) {
                    AudioStreamingFragment.restartStream(fragment, fragment.streamingId, fragment.channelName)
                }
            }
            else -> throw NullPointerException()
        }
    }
}
