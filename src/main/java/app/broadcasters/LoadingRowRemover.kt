package app.broadcasters

import androidx.recyclerview.widget.RecyclerView
import com.zennevan.R

/**
 * Drops the loading row (rowType 1) from the end of the popular list before the next page is
 * added, and redraws the list.
 */
class LoadingRowRemover(private val owner: BroadcasterFragment2) : Runnable {
    override fun run() {
        if (owner.isVisible && owner.streamList.size > 0 && owner.streamList[owner.streamList.size - 1].rowType == 1) {
            owner.streamList.removeAt(owner.streamList.size - 1)
            if (owner.broadcasterAdapter != null) {
                owner.requireView().findViewById<RecyclerView>(R.id.recyclerView).post(RefreshAdapterTask(owner))
            }
        }
    }
}
