package app.callbacks

import com.zennevan.NotificationActivity

class NotificationRefreshTask(val context: NotificationActivity): Runnable {

    override fun run() {
        // Posted after a loading row is appended; nothing happens while the adapter is null.
        context.adapter?.apply {
            notifyDataSetChanged()
        }
    }
}
