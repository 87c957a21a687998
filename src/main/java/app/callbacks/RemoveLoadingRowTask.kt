/*
 * Removes a trailing special row from the invite screen's referral history and tells the adapter
 * about the removal.
 */
package app.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.zennevan.InviteActivity
import com.zennevan.R

class RemoveLoadingRowTask internal constructor(private val activity: InviteActivity) : Runnable {

    override fun run() {
        // The size check keeps lastIndex from becoming -1 on an empty list.
        if (activity.referralHistory.size > 0) {
            val lastIndex = activity.referralHistory.size - 1
            // Only a last row with rowType 1 is removed. Any other last row leaves the list
            // unchanged.
            if (activity.referralHistory[lastIndex].rowType == 1) {
                activity.referralHistory.removeAt(lastIndex)
                activity.adapter?.let {
                    // The list shrinks at once and the adapter is told at once.
                    it.notifyItemRemoved(lastIndex)
                }
            }
        }
    }
}
