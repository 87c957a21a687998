package app.callbacks

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.CashoutTransferHistoryActivity
import com.zennevan.Model.CashOutTransferHistoryResponse

/**
 * Asks for the next page of transfers when the list is scrolled down near its end, with a
 * loading row (rowType 1) at the bottom until the reply removes it.
 */
class CashoutHistoryScrollListener(private val activity: CashoutTransferHistoryActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        activity.totalCount = activity.layoutManager!!.itemCount
        activity.pendingCount = activity.layoutManager!!.childCount
        activity.scrollOffset = activity.layoutManager!!.findLastVisibleItemPosition()

        if (activity.loading || activity.endReached || dy <= 0) return
        if (activity.totalCount > activity.scrollOffset + activity.pageSize) return

        activity.loading = true
        activity.page++
        activity.transferHistory.add(CashOutTransferHistoryResponse().apply { rowType = 1 })
        recyclerView.post { activity.adapter?.notifyDataSetChanged() }

        Handler().postDelayed({
            if (!activity.endReached) {
                activity.loadHistory()
            }
        }, 200)
    }
}
