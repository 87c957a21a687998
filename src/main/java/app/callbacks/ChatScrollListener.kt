/*
 * Loads older chat pages as the list is scrolled upward, using paging fields on ChatActivity: each
 * scroll refreshes the counts, and when a load is allowed it marks loading, advances pageNo and
 * calls loadMessages after 200 ms.
 */
package app.callbacks

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.ChatActivity

class ChatScrollListener (private val activity: ChatActivity) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        activity.totalCount = activity.layoutManager!!.itemCount
        activity.layoutManager!!.childCount
        activity.lastPosition = activity.layoutManager!!.findFirstVisibleItemPosition()
        activity.layoutManager!!.findLastVisibleItemPosition()

        // Only upward scrolls (dy below zero) can load, and never while a load is pending or once
        // hasNoMore is set.
        if (activity.isLoading || activity.hasNoMore || dy >= 0) return
        // For example, totalCount 40, first visible 5 and pageSize 20 give 40 ≥ 25, so loading
        // goes ahead.
        if (activity.totalCount < activity.lastPosition + activity.pageSize) return

        activity.isLoading = true
        activity.pageNo++


        Handler().postDelayed({
            if (!activity.hasNoMore) {
                activity.loadMessages(false)
            }
        }, 200)
    }


}
