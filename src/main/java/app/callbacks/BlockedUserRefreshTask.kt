/*
 * Runnable that refreshes the blocked-user adapter and does nothing when no adapter exists yet.
 */
package app.callbacks

import com.zennevan.BlockedUserActivity

class BlockedUserRefreshTask(private val activity : BlockedUserActivity) : Runnable
{
    override fun run()
    {
        activity.adapter?.notifyDataSetChanged()
    }
}
