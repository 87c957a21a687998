/*
 * Loads further coin-history pages as the list is scrolled down, using paging fields on
 * CoinsHistoryActivity: near the end it marks loading, advances pageNo, shows the pbLoadMore
 * indicator and calls loadCoinsHistory after 200 ms.
 */
package app.callbacks

import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.CoinsHistoryActivity
import com.zennevan.R

class CoinsHistoryScrollListener(private val activity: CoinsHistoryActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        activity.itemCount = activity.layoutManager!!.itemCount
        activity.layoutManager!!.childCount
        activity.layoutManager!!.findFirstVisibleItemPosition()
        activity.scrollPosition = activity.layoutManager!!.findLastVisibleItemPosition()

        // Only downward scrolls (dy above zero) continue.
        if (activity.isLoading || activity.hasNoMore || dy <= 0) return
        // Loads once the last visible row is within pageSize of the end; for example, itemCount
        // 30, last visible 12 and pageSize 20 give 30 ≤ 32, so it proceeds.
        if (activity.itemCount > activity.scrollPosition + activity.pageSize) return

        activity.isLoading = true
        activity.pageNo++

        activity.runOnUiThread {
            // The safe call skips the indicator if the layout has no pbLoadMore view.
            activity.findViewById<FrameLayout>(R.id.pbLoadMore)?.visibility = View.VISIBLE
        }

        Handler().postDelayed({
            if (!activity.hasNoMore) {
                activity.loadCoinsHistory(false)
            }
        }, 200)
    }
}
