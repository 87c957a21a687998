package app.adapters

import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener

/**
 * A list adapter whose rows report their position to itemClickListener through
 * PositionClickListener (BlockedUserAdapter, FollowingAdapter).
 */
abstract class ClickableListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var itemClickListener: RecyclerItemListener? = null
}
