/*
 * Applies one flag to both stackFromEnd and reverseLayout of the activity's chat layout manager,
 * then reattaches that manager to the chat RecyclerView so the list is laid out again.
 */
package app.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.zennevan.ChatActivity
import com.zennevan.R

class ChatLayoutUpdater (private val activity: ChatActivity,
    private val isScrollToEnd: Boolean) : Runnable {

    override fun run() {
        activity.layoutManager?.stackFromEnd = isScrollToEnd
        activity.layoutManager?.reverseLayout = isScrollToEnd
        // Assigning the manager again makes the RecyclerView request a new layout, so the changed
        // flags take effect.
        activity.findViewById<RecyclerView>(R.id.rvChat).layoutManager = activity.layoutManager
    }
}
