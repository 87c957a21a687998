/*
 * After a load, shows either the owner's nodata text or its recyclerView, never both. For example,
 * page 2 with an empty joinRequests list still shows the list and not the empty view.
 */
package app.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.R

class ShowNoDataRunnable(owner: StreamState?) : Runnable {
    val owner: StreamState?

    override fun run() {
        // Show the empty-state view only when the first page has no items
        if (owner!!.pageNumber == 1 && owner!!.joinRequests.size == 0) {
            owner!!.findViewById<TextView>(R.id.nodata).visibility = View.VISIBLE
            owner!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        } else {
            owner!!.findViewById<TextView>(R.id.nodata).visibility = View.GONE
            owner!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        }
    }

    init {
        this.owner = owner
    }
}
