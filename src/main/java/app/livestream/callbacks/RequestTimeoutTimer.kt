/*
 * Countdown timer for a pending stream invitation on a LiveVideoStreamActivity, where the first
 * constructor value is the total duration and the second is the tick interval, both in
 * milliseconds. Ticks are ignored and only the finish step acts, reading the invitation, channel
 * and streaming ids from the activity at that moment.
 */
package app.livestream.callbacks

import android.os.CountDownTimer
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import app.callbacks.BaseActivity
import com.zennevan.R
import com.zennevan.livestream.ui.LiveVideoStreamActivity

import org.json.JSONObject

class RequestTimeoutTimer(private val activity: LiveVideoStreamActivity,
                          milliseconds: Long, milliseconds2: Long
) : CountDownTimer(milliseconds, milliseconds2) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {

        // The invitation expired: hide it and report the rejection to the server
        (activity.getViewById(R.id.mainLayoutRequestArrived)
                as ConstraintLayout)
            .visibility = View.GONE
        val invitationId: String = activity.invitationId
        val responseData = JSONObject()
        responseData.put("streaming_invitations_id", invitationId)
        responseData.put("streaming_channel_name", activity.channelName)
        responseData.put("streaming_id", activity.streamingId)
        // When socketManager is null the safe call skips the emit, so the rejection is never sent.
        BaseActivity.socketManager?.emit("rejectStreamingInvitation", "response", responseData, true, false, activity)
    }
}
