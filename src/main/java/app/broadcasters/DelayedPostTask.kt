/*
 * Timer task that hands its runnable to the handler's thread.
 */
package app.broadcasters

import android.os.Handler
import java.util.TimerTask

class DelayedPostTask(private val handler: Handler, private val task: Runnable) : TimerTask() {
    override fun run() { handler.post(task) }
}
