/*
 * Pages in referral history for InviteActivity as the list scrolls: it stores the layout counts on
 * the activity, and once near the end it marks loading, advances currentPage, appends a rowType 1
 * row and requests the next page after one second.
 */
package app.callbacks

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.InviteActivity
import com.zennevan.Model.ReferralHistoryModel
import com.zennevan.R

class InviteScrollListener (private val activity: InviteActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        activity.lastPage = activity.layoutManager!!.childCount
        activity.totalPages = activity.layoutManager!!.itemCount
        activity.totalCount = activity.layoutManager!!.findFirstVisibleItemPosition()

        if (activity.isLoading) return
        if (activity.hasNoMoreData) {
            println("........finished data..........")
            return
        }
        // For example, itemCount 25, childCount 10, first visible 0 and pageSize 20 give 15, which
        // is not above 20, so loading goes ahead.
        if (activity.totalPages - activity.lastPage > activity.totalCount + activity.pageSize) return

        activity.isLoading = true
        activity.currentPage++

        if (activity.referralHistory?.isNotEmpty() == true) {
            val progress = ReferralHistoryModel()
            progress.rowType = 1
            activity.referralHistory!!.add(progress)
            // Posted rather than called directly, so the adapter is notified after this scroll
            // callback returns.
            activity.findViewById<RecyclerView>(R.id.recyclerView).post(InviteRefreshTask(activity))
        }

        Handler().postDelayed({ InviteActivity.requestReferralDetails(activity) }, 1000)
    }


}
