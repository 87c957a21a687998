/*
 * Binds each viewer to a row with a name, a thumbnail, a follow toggle, a send-request button and
 * a report/block menu button. The follow toggle changes the viewer model in place, redraws the row
 * and then tells the listener; the other buttons only tell the listener. Which buttons appear
 * depends only on the two flags given to the constructor. Each bind sets the visibility again, so
 * a recycled row never keeps another row's state.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.Model.LiveStreamViewersModel
import com.zennevan.R

/**
 * Viewers of a live stream. The streamer (isCurrentUser) gets report/block and, when requests are
 * on (isHost), a "send request" button per row; everyone gets follow/unfollow. Actions go back as
 * onItemDataClick(view, position, "reportClicked" | "blockClicked" | follow status "0"/"1") and
 * onItemClick(sendRequest, position).
 */
class ViewersAdapter(private val context: Context, private val viewers: ArrayList<LiveStreamViewersModel>,
                     private val isCurrentUser: Boolean, private val isHost: Boolean,
                     val listener: RecyclerItemListener?) :
    RecyclerView.Adapter<ViewersAdapter.ViewerHolder>() {

    inner class ViewerHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewerHolder {
        return ViewerHolder(LayoutInflater.from(context).inflate(R.layout.item_viewer, parent, false))
    }

    override fun onBindViewHolder(holder: ViewerHolder, position: Int) {
        val viewer = viewers[position]
        holder.itemView.findViewById<TextView>(R.id.username).text = viewer.username
        holder.itemView.findViewById<SimpleDraweeView>(R.id.image).setImageURI(viewer.thumb_profile_picture)
        val follow = holder.itemView.findViewById<TextView>(R.id.followunfollow)
        follow.text = if (viewer.follow_status == 1) "Unfollow" else "Follow"
        follow.setOnClickListener {
            // The status flips locally before any reply: a viewer at 1 goes to 0 and the row
            // rebinds as "Follow"; any other value becomes 1 and shows "Unfollow".
            viewer.follow_status = if (viewer.follow_status == 1) 0 else 1
            notifyItemChanged(holder.adapterPosition)
            // The new status goes out as a string, "0" or "1" after the flip above.
            listener?.onItemDataClick(it, holder.adapterPosition, viewer.follow_status.toString())
        }
        val sendRequest = holder.itemView.findViewById<TextView>(R.id.sendRequest)
        // Send-request needs both flags to be true; with isCurrentUser alone it stays hidden.
        sendRequest.visibility = if (isCurrentUser && isHost) View.VISIBLE else View.GONE
        sendRequest.setOnClickListener { listener?.onItemClick(it, holder.adapterPosition) }
        val more = holder.itemView.findViewById<ImageView>(R.id.more)
        more.visibility = if (isCurrentUser) View.VISIBLE else View.GONE
        more.setOnClickListener {
            val popupMenu = PopupMenu(context, it)
            popupMenu.menuInflater.inflate(R.menu.popup_menu_report_block, popupMenu.menu)
            // A new popup is made on each tap. The listener gets the more button rather than the
            // menu item, and any item other than report counts as block.
            popupMenu.setOnMenuItemClickListener { item ->
                listener?.onItemDataClick(more, holder.adapterPosition,
                    if (item.itemId == R.id.report) "reportClicked" else "blockClicked")
                // Returning true marks the menu click as handled.
                true
            }
            popupMenu.show()
        }
    }

    override fun getItemCount(): Int = viewers.size
}
