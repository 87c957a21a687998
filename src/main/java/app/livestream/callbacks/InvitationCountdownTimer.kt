/*
 * Countdown for an arrived streaming invitation in LiveAudioStreamActivity. Nothing happens on
 * each tick. If the timer runs out without being cancelled, the request panel is hidden and the
 * invitation is rejected over the socket.
 */
package app.livestream.callbacks

import android.os.CountDownTimer
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.callbacks.BaseActivity
import com.zennevan.R
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import org.json.JSONObject

class InvitationCountdownTimer(private val activity: LiveAudioStreamActivity, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval)
{
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        // The panel is hidden before the emit, so it disappears even when no socket manager
        // exists.
        val mainLayoutRequestArrived = activity.getViewById(R.id.mainLayoutRequestArrived) as ConstraintLayout
        mainLayoutRequestArrived.visibility = View.GONE

        // The rejection carries the invitation id, channel name and streaming id. Nothing is
        // emitted when socketManager is null.
        val invitationId = activity.invitationId
        val json = JSONObject()
        json.put("streaming_invitations_id", invitationId)
        json.put("streaming_channel_name", activity.channelName)
        json.put("streaming_id", activity.streamingId)
        BaseActivity.socketManager?.emit("rejectStreamingInvitation", "response", json, true, false, activity)
    }
}
