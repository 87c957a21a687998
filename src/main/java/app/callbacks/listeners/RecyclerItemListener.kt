package app.callbacks.listeners

import android.view.View

/**
 * Click callbacks that the list adapters hand back to their screen.
 */
interface RecyclerItemListener {
    fun onItemClick(view: View, position: Int) {}
    fun onItemDataClick(view: View, position: Int, data: Any) {}
}
