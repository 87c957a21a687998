/*
 * Removes the trailing load-more footer from the blocked-user list, but only when the last row has
 * rowType 1. It then queues an adapter refresh on the recycler view.
 */
package app.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.zennevan.BlockedUserActivity
import com.zennevan.R

class BlockedUserLoadMoreRemover(private val activity : BlockedUserActivity) : Runnable
{
    override fun run()
    {
        // A null or empty list counts as size 0 and is left untouched.
        if(activity.blockedUsers?.size ?: 0 > 0)
        {
            if(activity.blockedUsers!![activity.blockedUsers!!.size-1].rowType==1)
            {
                activity.blockedUsers?.removeAt(activity.blockedUsers!!.size-1)
                if (activity.adapter != null)
                    activity.findViewById<RecyclerView>(R.id.recyclerView).post(Runnable { activity.adapter?.notifyDataSetChanged() })
            }
        }
    }
}
