/*
 * Each timer tick posts the wrapped Runnable to the Handler's thread, not the timer thread.
 */
package app.broadcasters

import android.os.Handler
import java.util.TimerTask

class PostingTimerTask(
    private val handler: Handler, private val task: Runnable
) : TimerTask() {

    override fun run() {
        handler.post(task)
    }
}
