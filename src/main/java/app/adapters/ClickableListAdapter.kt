package app.adapters

import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener

/**
 * Written from its one caller, PositionClickListener: a list adapter whose rows report their
 * position to itemClickListener.
 */
abstract class ClickableListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var itemClickListener: RecyclerItemListener? = null
}
