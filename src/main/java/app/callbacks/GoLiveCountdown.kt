/*
 * Countdown that drives the go-live screen. Each tick replays the activity's media player from the
 * start, pulses the timer text and shows the whole seconds left. In video mode, the tick at one
 * second emits startStreaming over the shared socket. onFinish re-enables the screen controls.
 * After 500 ms it opens the audio or the video stream activity, chosen by whether switchPodcast is
 * selected, and finishes the selection activity.
 */
package app.callbacks

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.R
import com.zennevan.SelectGoLiveOptionActivity
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import io.agora.rtc.Constants
import org.json.JSONObject
import w.d.b.g0_2

/**
 * streamData is used twice: it is the startStreaming payload, and in audio mode it is passed on as
 * an intent extra.
 */
class GoLiveCountdown(private val activity: SelectGoLiveOptionActivity,
                      private val streamData: JSONObject, millisInFuture: Long,
                      countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        activity.findViewById<TextView>(R.id.tvTimer).visibility = View.GONE
        activity.findViewById<AppCompatButton>(R.id.goLiveNow).isClickable = true
        activity.findViewById<AppCompatButton>(R.id.goLiveNow).isEnabled = true
        activity.findViewById<RadioButton>(R.id.singlemode).isClickable = true
        activity.findViewById<RadioButton>(R.id.singlemode).isEnabled = true
        activity.findViewById<RadioButton>(R.id.multicatmode).isClickable = true
        activity.findViewById<RadioButton>(R.id.multicatmode).isEnabled = true
        activity.findViewById<SimpleDraweeView>(R.id.imgRoundProfile).isClickable = true
        activity.findViewById<SimpleDraweeView>(R.id.imgRoundProfile).isEnabled = true
        activity.findViewById<AppCompatImageView>(R.id.back_icon).isClickable = true
        activity.findViewById<AppCompatImageView>(R.id.back_icon).isEnabled = true
        activity.findViewById<AppCompatEditText>(R.id.streamTitle).isClickable = true
        activity.findViewById<AppCompatEditText>(R.id.streamTitle).isEnabled = true
        activity.findViewById<ImageView>(R.id.switchPodcast).isClickable = true
        activity.findViewById<ImageView>(R.id.switchPodcast).isEnabled = true

        // The network is checked only when the delayed block runs, not when the countdown starts.
        Handler().postDelayed({

                if (activity.isNetworkAvailable(activity)) {
                    // switchPodcast selected means audio: the loader is started, then streamData
                    // is passed as a string with mode "2".
                    if (activity.findViewById<ImageView>(R.id.switchPodcast).isSelected) {
                        activity.getAppInstance().ensureLoaderStarted()
                        val intent = Intent(activity, LiveAudioStreamActivity::class.java)
                        intent.putExtra("AUDIO_STREAM_DATA", streamData.toString())
                        intent.putExtra("is_main_BroadCaster", true)
                        intent.putExtra("streaming_mode_type", "2")
                        intent.putExtra("key_user_role", Constants.CLIENT_ROLE_BROADCASTER)
                        activity.startActivity(intent)
                        activity.finish()
                    } else {
                        // If streamingData is null, nothing is launched and the selection screen
                        // stays open with its controls enabled.
                        if (activity.streamingData != null) {

                            if (activity.cameraPreview != null) {
                                g0_2.i()
                            }

                            val intent = Intent(activity, LiveVideoStreamActivity::class.java)
                            activity.cacheManager
                            intent.putExtra("is_main_BroadCaster", true)
                            intent.putExtra("streaming_id", activity.streamingData?.streamingId)
                            intent.putExtra("noOfFans", activity.streamingData?.getNoOfFans())
                            intent.putExtra("streaming_channel_name",
                                           activity.streamingData?.getStreamingChannelName())
                            intent.putExtra("streamer_id",
                                           activity.streamingData?.userId.toString())

                            // Mode is "1" when single mode is checked and "2" otherwise.
                            intent.putExtra("streaming_mode_type",
                                           if (activity.findViewById<RadioButton>(R.id.singlemode).isChecked) "1" else "2")

                            intent.putExtra("key_user_role", Constants.CLIENT_ROLE_BROADCASTER)
                            activity.startActivity(intent)
                            activity.finish()
                        }
                    }
                } else {
                    // Without a network only a toast is shown, and the activity is not finished.
                    Toast.makeText(activity,
                                   activity.getString(R.string.no_internet_available),
                                   Toast.LENGTH_SHORT).show()
                }
        }, 500)
   }

    /**
     * Called on each interval while time remains.
     */
    override fun onTick(millisUntilFinished: Long) {
        activity.mediaPlayer?.seekTo(0)
        activity.mediaPlayer?.start()
        val anim = AnimationUtils.loadAnimation(activity, R.anim.zoon_in_out)
        anim.duration = 100
        activity.findViewById<TextView>(R.id.tvTimer).startAnimation(anim)
        // Integer division truncates, so 2999 ms shows as 2 and 800 ms shows as 0.
        val seconds = millisUntilFinished.toInt() / 1000
        // A final tick under one second shows "Go Live" instead of 0.
        if (seconds == 0) {
            activity.findViewById<TextView>(R.id.tvTimer).text = "Go Live"
        } else {
            activity.findViewById<TextView>(R.id.tvTimer).text = seconds.toString()
        }
        // Fires on any tick whose remaining time is 1000 to 1999 ms, and only in video mode. Audio
        // mode never emits here.
        if (seconds == 1 && !activity.findViewById<ImageView>(R.id.switchPodcast).isSelected) {
            BaseActivity.socketManager?.emit("startStreaming",
                "response", streamData, false, false, activity)
        }
    }
}
