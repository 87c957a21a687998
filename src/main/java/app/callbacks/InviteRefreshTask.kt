/*
 * Runnable that tells InviteActivity's adapter its whole data set changed.
 */
package app.callbacks

import com.zennevan.InviteActivity

class InviteRefreshTask(private val activity: InviteActivity) : Runnable {

    override fun run() {
        activity.adapter?.notifyDataSetChanged()
    }
}
