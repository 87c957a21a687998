/*
 * Lists join requests, each with the requester's name, thumbnail and two buttons. Both buttons
 * call the same listener method with the same request. The only thing that differs between the two
 * calls is the view passed first (imgAccept or imgClose), so the listener has to tell accept from
 * reject by that view. The list is the caller's own object and is read directly on every bind.
 */
package app.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.Model.JoinRequestModel
import com.zennevan.R

/**
 * Rows of the join-request sheet: accept and reject hand the request back to the listener.
 */
class JoinRequestAdapter(private val activity: Activity, private val requests: ArrayList<JoinRequestModel>,
                         private val listener: RecyclerItemListener) :
    RecyclerView.Adapter<JoinRequestAdapter.RequestHolder>() {

    inner class RequestHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestHolder {
        return RequestHolder(LayoutInflater.from(activity).inflate(R.layout.item_join_request, parent, false))
    }

    override fun onBindViewHolder(holder: RequestHolder, position: Int) {
        val request = requests[position]
        holder.itemView.findViewById<TextView>(R.id.title).text = request.username
        holder.itemView.findViewById<SimpleDraweeView>(R.id.image).setImageURI(request.thumb_profile_picture)
        holder.itemView.findViewById<ImageView>(R.id.imgAccept).setOnClickListener {
            // holder.adapterPosition is read when the button is tapped, not at bind time, so it
            // follows later inserts and removals.
            listener.onItemDataClick(it, holder.adapterPosition, request)
        }
        holder.itemView.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            listener.onItemDataClick(it, holder.adapterPosition, request)
        }
    }

    override fun getItemCount(): Int = requests.size
}
