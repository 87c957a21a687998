/*
 * Drops the trailing loading row once a page reply is in and posts FollowingRefreshTask to redraw
 * the list.
 */
package app.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.zennevan.FollowingActivity
import com.zennevan.R

/** Takes the loading row (rowType 1) off the end of FollowingActivity's list. */
class FollowingProgressTask(private val activity: FollowingActivity) : Runnable {
    override fun run() {
        // An empty list or a real last row leaves everything untouched.
        if (activity.users.size > 0 && activity.users[activity.users.size - 1].rowType == 1) {
            activity.users.removeAt(activity.users.size - 1)
            if (activity.adapter != null) {
                activity.findViewById<RecyclerView>(R.id.recyclerView).post(FollowingRefreshTask(activity))
            }
        }
    }
}
