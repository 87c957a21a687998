/*
 * On each scroll it copies the layout manager's counts into the activity; when the next page is
 * due it sets isLoading, bumps pageNo, appends a loading row and calls loadFollowingList one
 * second later.
 */
package app.callbacks

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.FollowingActivity
import com.zennevan.Model.FollowUsersModel
import com.zennevan.R

/** Loads the next page of FollowingActivity when the list nears its end, like the other lists. */
class FollowingScrollListener(private val activity: FollowingActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        activity.lastPageIndex = activity.layoutManager!!.childCount
        activity.totalPagesFetch = activity.layoutManager!!.itemCount
        activity.lastVisibleItem = activity.layoutManager!!.findFirstVisibleItemPosition()
        if (activity.isLoading || activity.noMoreData) return
        // lastPageIndex holds the child count and lastVisibleItem the first visible position; e.g.
        // 20 items, 8 shown, first at 3, pageSize 10: 12 <= 13, so a page loads.
        if (activity.totalPagesFetch - activity.lastPageIndex <= activity.lastVisibleItem + activity.pageSize) {
            activity.isLoading = true
            activity.pageNo++
            if (activity.users.isNotEmpty()) {
                val loading = FollowUsersModel()
                loading.setRowtype(1)
                activity.users.add(loading)
                activity.findViewById<RecyclerView>(R.id.recyclerView).post(FollowingRefreshTask(activity))
            }
            Handler().postDelayed({ activity.loadFollowingList() }, 1000)
        }
    }
}
