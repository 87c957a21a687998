/*
 * UI-thread step posted by AudioStreamStatusCallback and chosen by action code: 0 closes the
 * activity's progress dialog, 1 joins the stream, and 2 announces that the voice chat ended and
 * leaves the screen. callback is typed Any and is cast in each branch, so any object other than an
 * AudioStreamStatusCallback fails with a cast exception, and any other action code throws.
 */
package app.livestream.callbacks

import android.content.Intent
import android.widget.Toast
import com.zennevan.DashBoardActivity
import com.zennevan.livestream.ui.LiveAudioStreamActivity

class AudioStreamActionRunnable(val action: Int, val callback: Any) : Runnable {
    override fun run() {
        when (action){
            0 -> {
                callback as AudioStreamStatusCallback
                // A destroyed activity is left alone, and the dialog is dismissed only when it
                // exists and is showing.
                if (!callback.activity.isDestroyed) {
                    if (callback.activity.progressDialog != null) {
                        if (callback.activity.progressDialog?.isShowing()!!) {
                            callback.activity.progressDialog?.dismissDialog()
                        }
                    }
                }
            }
            1-> {
                callback as AudioStreamStatusCallback
                LiveAudioStreamActivity.joinStreaming(callback.activity, callback.activity.streamingId, callback.activity.channelName)
            }
            2-> {
                callback as AudioStreamStatusCallback
                Toast.makeText(callback.activity, "The voice chat has been ended", Toast.LENGTH_SHORT).show()
                // DashBoardActivity is started before finish only when the screen was opened from
                // a notification; otherwise the activity just finishes.
                if(callback.activity.isFromNotification) {
                    val intent = Intent(callback.activity, DashBoardActivity::class.java)
                    callback.activity.startActivity(intent)
                }
                callback.activity.finish()
            }
            else -> throw NullPointerException()
        }
    }

}
