/*
 * Runnable that refreshes the fans adapter when one exists.
 */
package app.callbacks

import com.zennevan.MyFansActivity

class MyFansRefreshTask(private val activity : MyFansActivity) : Runnable
{
    override fun run()
    {
        activity.adapter?.notifyDataSetChanged()
    }
}
