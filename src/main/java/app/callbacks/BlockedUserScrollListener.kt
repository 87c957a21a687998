/*
 * Drives paging of the blocked-user list. On each scroll it copies the layout manager's counts
 * into the activity. When the end is near and no load is running, it sets loading, increments
 * page, appends a rowType 1 footer and schedules loadBlockedUsers one second later. This listener
 * never clears loading itself.
 */
package app.callbacks

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.BlockedUserActivity
import com.zennevan.Model.BlockUserModel
import com.zennevan.R

class BlockedUserScrollListener(private val activity : BlockedUserActivity) : RecyclerView.OnScrollListener()
{
    override fun onScrolled(recyclerView : RecyclerView, dx : Int, dy : Int)
    {
        super.onScrolled(recyclerView, dx, dy)
        // A missing layout manager throws NullPointerException rather than skipping the check.
        activity.totalCount = activity.layoutManager?.childCount ?:throw NullPointerException()
        activity.pendingCount = activity.layoutManager?.itemCount ?:throw NullPointerException()
        activity.scrollOffset = activity.layoutManager?.findFirstVisibleItemPosition() ?:throw NullPointerException()
        if (!activity.loading)
        {
            if (!activity.endReached)
            {
                // Example: 20 items, 8 attached children, first visible 5 and page size 10 give 12
                // <= 15, so the next page is requested.
                if (activity.pendingCount - activity.totalCount <= (activity.scrollOffset + activity.pageSize))
                {
                    //BOTTOM REACHED
                    activity.loading = true
                    activity.page++
                    if(activity.blockedUsers?.size ?:0 > 0)
                    {
                        // The footer is added only when rows already exist, so an empty list gets
                        // no load-more row.
                        val model = BlockUserModel()
                        model.setRowtype(1)
                        activity.blockedUsers?.add(model)
                        activity.findViewById<RecyclerView>(R.id.recyclerView).post(BlockedUserRefreshTask(activity))
                    }
                    Handler().postDelayed({ activity.loadBlockedUsers() }, 1000)
                }

            }
            else
            {
                //REACHED LAST POSITION
                println("........finished data..........")
            }
        }
    }
}
