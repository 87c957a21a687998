package app.broadcasters

import androidx.recyclerview.widget.RecyclerView
import com.zennevan.R

/**
 * Drops the loading row (rowType 1) from the popular list on the UI thread, and redraws the list.
 * The reply's thread may already have appended the next page, so the row is looked for from the
 * end rather than taken to be the last one.
 */
class LoadingRowRemover(private val owner: BroadcasterFragment2) : Runnable {
    override fun run() {
        if (!owner.isVisible) return
        for (i in owner.streamList.size - 1 downTo 0) {
            if (owner.streamList[i].rowType == 1) {
                owner.streamList.removeAt(i)
                if (owner.broadcasterAdapter != null) {
                    owner.requireView().findViewById<RecyclerView>(R.id.recyclerView).post(RefreshAdapterTask(owner))
                }
                return
            }
        }
    }
}
