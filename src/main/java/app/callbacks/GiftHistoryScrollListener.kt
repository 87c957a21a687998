/*
 * Pages the gift history list while the user scrolls down. Each scroll reads the layout manager's
 * counts. When no load is running and more data may exist, it sets isLoading, increments pageNo,
 * shows the load-more spinner and asks the activity to load 200 ms later. No further page is
 * requested until isLoading goes back to false.
 */
package app.callbacks

import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.GiftHistoryActivity
import com.zennevan.R

class GiftHistoryScrollListener(private val activity: GiftHistoryActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // The layout manager must be set before scrolling starts, because each !! throws if it is
        // null.
        activity.totalItems = activity.layoutManager?.itemCount!!
        val visibleItemCount = activity.layoutManager?.childCount!!
        val firstVisibleItem = activity.layoutManager?.findFirstVisibleItemPosition()!!
        activity.lastVisibleItem= activity.layoutManager?.findLastVisibleItemPosition()!!
        // Load the next page once the end of the list comes within pageSize items
        if (!activity.isLoading && !activity.noMoreData && dy > 0 && (activity.totalItems <= (activity.lastVisibleItem + activity.pageSize))) {
            // For example, with pageSize 10 and 25 items, a downward scroll that shows last
            // position 15 triggers a load, since 25 <= 15 + 10.
            activity.isLoading = true
            activity.pageNo++
            activity.runOnUiThread {
                val pbLoadMore =
                    activity.findViewById<FrameLayout>(R.id.pbLoadMore)
                pbLoadMore?.visibility = View.VISIBLE
            }
            Handler().postDelayed({
                if (!activity.noMoreData) activity.loadGiftHistory(false)
            }, 200)
        }
    }
}
