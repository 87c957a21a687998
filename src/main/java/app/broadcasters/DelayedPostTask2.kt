/*
 * Timer task that posts a runnable to a handler's thread each time it fires.
 */
package app.broadcasters

import android.os.Handler
import java.util.TimerTask

class DelayedPostTask2(val handler: Handler, val task: Runnable) : TimerTask() {
    override fun run() {
        handler.post(task)
    }
}
