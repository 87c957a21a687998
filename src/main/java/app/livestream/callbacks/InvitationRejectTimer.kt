/*
 * Counts down an invitation that is waiting for an answer. When time runs out, it hides the
 * request panel and tells the server the invitation was rejected, sending its id, the channel name
 * and the streaming id from the fragment.
 */
package app.livestream.callbacks

import android.os.CountDownTimer
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennevan.R
import org.json.JSONObject

internal class InvitationRejectTimer
    (private val fragment: AudioStreamingFragment?, millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        // The fragment must be non-null and still have a view when the timer finishes, or !! or
        // requireView throws.
        fragment!!.requireView().findViewById<ConstraintLayout>(R.id.mainLayoutRequestArrived).visibility =
                View.GONE
        // Tell the server the pending invitation was rejected
        val invitationId = fragment.invitationId
        val jsonObject = JSONObject()
        jsonObject.put("streaming_invitations_id", invitationId)
        jsonObject.put("streaming_channel_name", fragment.channelName)
        jsonObject.put("streaming_id", fragment.streamingId)
        fragment.socketManager?.emit("rejectStreamingInvitation", "response", jsonObject, true, false, fragment)
    }
}
