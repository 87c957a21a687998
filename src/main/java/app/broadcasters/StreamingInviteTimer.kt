package app.broadcasters

import android.os.CountDownTimer
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.zennevan.R

import org.json.JSONObject

internal class StreamingInviteTimer(
    private val host: SingleLiveStreamFragment, millisInFuture: Long, countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {}
    /**
     * When the countdown runs out, the invitation is rejected automatically. The request panel is
     * hidden and the invitation id, channel name and streaming id are sent.
     */
    override fun onFinish() {
        host.requireView().findViewById<ConstraintLayout>(R.id.mainLayoutRequestArrived).setVisibility(View.GONE)
        val jsonObject = JSONObject()
        jsonObject.put("streaming_invitations_id", host.invitationId)
        jsonObject.put("streaming_channel_name", host.channelName)
        jsonObject.put("streaming_id", host.streamingId)
        host.socketManager?.emit("rejectStreamingInvitation", "response", jsonObject, true, false, host)
    }

}
