/*
 * Shows notifications in a RecyclerView and gives the loading row its own holder class. Because of
 * that, binding skips loading rows by holder type rather than by rowType. On each notification
 * row, the title weight follows isRead. Tap handling is handed to a NotificationClickListener
 * built with this adapter, the row's position and its model.
 */
package app.callbacks.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.NotificationClickListener
import app.callbacks.listeners.RecyclerItemListener
import com.zennevan.Model.NotificationModel
import com.zennevan.R

/**
 * The notification list; unread rows are bold. A row with rowType 1 is the loading row. A row tap
 * hands the notification to the listener (NotificationClickListener).
 */
class NotificationAdapter(
    val context: Context,
    val list: ArrayList<NotificationModel>,
    val itemClickListener: RecyclerItemListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class NotificationHolder(view: View) : RecyclerView.ViewHolder(view)
    class LoadingHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int = list[position].rowType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == 1)
            LoadingHolder(inflater.inflate(R.layout.item_loading, parent, false))
        else
            NotificationHolder(inflater.inflate(R.layout.item_notification, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading rows are LoadingHolder instances and get nothing bound.
        if (holder !is NotificationHolder) return
        val notification = list[position]
        val title = holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle)
        title.text = notification.getTitle() ?: ""
        // Only isRead 1 renders normal; 0, null or any other value renders bold. Setting the style
        // on every bind also resets a recycled row that was bold before.
        title.setTypeface(null, if (notification.isRead == 1) Typeface.NORMAL else Typeface.BOLD)
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvText).text = notification.getText() ?: ""
        // A new listener replaces the old one on each bind. It holds the position as it was at
        // bind time, not as read from the holder at tap time.
        holder.itemView.setOnClickListener(NotificationClickListener(this, position, notification))
    }

    override fun getItemCount(): Int = list.size
}
