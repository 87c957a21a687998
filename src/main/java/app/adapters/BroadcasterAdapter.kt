/*
 * Feeds a RecyclerView from a list of streams in which an entry with rowType 1 stands for the
 * loading row. getItemViewType reads that rowType, and onCreateViewHolder inflates the loading
 * layout for 1 and the stream card for anything else. onBindViewHolder fills only stream cards.
 * The caller owns the list and adds or removes the loading entry itself. A tap on a card's image
 * goes to the listener with the stream and the row's current adapter position.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.Model.HomeStreamResponseModel
import com.zennevan.R

/**
 * The two-column grid of live streams (home tabs and search results). A row with rowType 1 is the
 * loading row shown while the next page comes. A tap on a stream hands the stream to the listener.
 */
class BroadcasterAdapter(
    val context: Context,
    val list: List<HomeStreamResponseModel?>,
    val listener: RecyclerItemListener?,
    val isSearch: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class StreamHolder(view: View) : RecyclerView.ViewHolder(view)
    class LoadingHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * A null entry counts as type 0, so it gets a stream card, and onBindViewHolder then leaves
     * that card unfilled.
     */
    override fun getItemViewType(position: Int): Int = list[position]?.rowType ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == 1)
            LoadingHolder(inflater.inflate(R.layout.item_loading, parent, false))
        else
            StreamHolder(inflater.inflate(R.layout.item_broadcaster, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading rows have nothing to bind.
        if (holder !is StreamHolder) return
        val stream = list[position] ?: return
        val view = holder.itemView
        view.findViewById<AppCompatTextView>(R.id.tvName).text = "${stream.username}"
        view.findViewById<AppCompatTextView>(R.id.tvTitle).text = stream.streaming_title ?: ""
        view.findViewById<AppCompatTextView>(R.id.tvViewers).text = stream.no_of_viewers ?: "0"
        if (!stream.streaming_picture.isNullOrEmpty()) {
            view.findViewById<SimpleDraweeView>(R.id.image).setImageURI(stream.streaming_picture)
        } else {
            // Clearing the URI keeps a recycled card from showing the previous stream's picture
            // when this stream has none.
            view.findViewById<SimpleDraweeView>(R.id.image).setImageURI(null as String?)
        }
        view.findViewById<SimpleDraweeView>(R.id.image).setOnClickListener {
            // adapterPosition is read at tap time, so it follows rows inserted or removed since
            // binding; while the row is being removed it can be NO_POSITION (-1).
            listener?.onItemDataClick(it, holder.adapterPosition, stream)
        }
    }

    override fun getItemCount(): Int = list.size
}
