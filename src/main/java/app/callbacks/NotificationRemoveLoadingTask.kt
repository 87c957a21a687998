/*
 * Runnable that drops a trailing loading row from notificationList, then refreshes the adapter.
 */
package app.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.zennevan.NotificationActivity
import com.zennevan.R

class NotificationRemoveLoadingTask(val context: NotificationActivity): Runnable {

    override fun run() {
        // Only the last entry is checked; rowType 1 marks the placeholder
        // NotificationScrollListener appends, and a null notificationList throws here.
        if(context.notificationList!!.size > 0 && context.notificationList!![context.notificationList!!.size - 1].rowType == 1) {
            context.notificationList!!.removeAt(context.notificationList!!.size - 1)
            if(context.adapter != null) {
                context.findViewById<RecyclerView>(R.id.recyclerView).post {
                    context.adapter?.apply {
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
