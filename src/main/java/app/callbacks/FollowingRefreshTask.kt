/*
 * Runnable that refreshes the activity's adapter, doing nothing while that adapter is null.
 */
package app.callbacks

import com.zennevan.FollowingActivity

class FollowingRefreshTask(val context: FollowingActivity): Runnable {

    override fun run() {
        context.adapter?.apply {
            notifyDataSetChanged()
        }
    }
}
