/*
 * Runnable that removes the last entry of the activity's transfer history list when that entry's
 * rowType is 1, then posts a full adapter refresh to the recycler view.
 */
package app.callbacks

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.CashoutTransferHistoryActivity
import com.zennevan.R

class CashoutHistoryRowRemover(private val activity: CashoutTransferHistoryActivity) : Runnable {

    @SuppressLint("NotifyDataSetChanged")
    override fun run() {
        if (activity.transferHistory.size > 0) {
            // Only the final entry is checked. An empty list, or a last row with any other
            // rowType, leaves the list and the adapter untouched.
            if (activity.transferHistory[activity.transferHistory.size - 1].rowType == 1) {
                activity.transferHistory.removeAt(activity.transferHistory.size - 1)
                if (activity.adapter != null) {
                    val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerView)
                    recyclerView.post(Runnable { activity.adapter?.notifyDataSetChanged() })
                }
            }
        }
    }
}
