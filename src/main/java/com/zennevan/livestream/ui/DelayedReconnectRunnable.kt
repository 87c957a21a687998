/*
 * A Runnable that, when run, waits 500 ms and then posts a ReconnectUserCheckRunnable.
 */
package com.zennevan.livestream.ui

import android.os.Handler

class DelayedReconnectRunnable(
    val activity: LiveVideoStreamActivity,
    val userId: Int
    ) : Runnable {
    override fun run() {
        // Handler() binds to the looper of the thread calling run, so the delayed check runs on
        // that same thread.
        val handler = Handler()
        handler.postDelayed(
            ReconnectUserCheckRunnable(this),
            500
        )
    }
}
