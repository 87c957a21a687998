/*
 * Binds each comment of the given list to a row with its username and text. The adapter keeps a
 * reference to the caller's list, so the caller adds to or clears that list and then notifies the
 * adapter.
 */
package app.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.Model.CommentModel
import com.zennevan.R

/**
 * Comments of a live stream, oldest first: the writer's name and the text.
 */
class CommentAdapter(private val activity: Activity, private val comments: ArrayList<CommentModel>) :
    RecyclerView.Adapter<CommentAdapter.CommentHolder>() {

    inner class CommentHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentHolder {
        return CommentHolder(LayoutInflater.from(activity).inflate(R.layout.item_comment, parent, false))
    }

    override fun onBindViewHolder(holder: CommentHolder, position: Int) {
        // There are no null or bounds checks here; the list is only read for positions below its
        // own size.
        val comment = comments[position]
        holder.itemView.findViewById<TextView>(R.id.username).text = comment.username
        holder.itemView.findViewById<TextView>(R.id.comment).text = comment.comment
    }

    override fun getItemCount(): Int = comments.size
}
