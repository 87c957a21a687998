/*
 * Timer task that hands its runnable to a Handler instead of running it on the Timer thread.
 */
package app.callbacks

import android.os.Handler
import java.util.TimerTask

class HandlerTimerTask internal constructor(private val handler: Handler, private val runnable: Runnable) : TimerTask() {

    override fun run() {
        // post queues the runnable on the handler's looper thread. On the main looper, the
        // runnable may then touch views.
        handler.post(runnable)
    }
}
