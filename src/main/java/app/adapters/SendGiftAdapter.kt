/*
 * Lists users who can receive a gift, each with an avatar, a name and a check mark for the chosen
 * one. Selection lives in each model's isSelected flag. Binding reads that flag to show imgAccept,
 * and a tap clears the user flagged earlier, flips the tapped one and asks for a full rebind. The
 * user whose id equals selectedUserId cannot be picked by tapping.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.Model.SendGiftUserListModel
import com.zennevan.R
import kotlinx.android.synthetic.main.item_send_gift_user.view.*

class SendGiftAdapter(context: Context, private var list: ArrayList<SendGiftUserListModel>, private var selectedUserId: Int)
    : RecyclerView.Adapter<SendGiftAdapter.SendGiftHolder>() {

    // Built once from the constructor context and reused for every row.
    private var inflater: LayoutInflater = LayoutInflater.from(context);

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: SendGiftHolder, position: Int) {

        val user = list[position]

        // gender 0 gets the male placeholder; any other value gets the female one.
        if (user.gender == 0) {
            holder.itemView.image.hierarchy.setPlaceholderImage(R.drawable.male)
        }
        else {
            holder.itemView.image.hierarchy.setPlaceholderImage(R.drawable.female)
        }

        // The remote thumbnail loads only for a non-null, non-empty URI; otherwise only the
        // placeholder is set here.
        if (user.thumb_profile_picture?.isNotEmpty() == true) {
            holder.itemView.image.setImageURI(user.thumb_profile_picture)
        }

        holder.itemView.imgAccept.visibility = if (user.isSelected) View.VISIBLE else View.GONE

        holder.itemView.title.text = user.username

        holder.itemView.mainLayout.setOnClickListener {

            // clicks on the user given as selectedUserId do nothing
            if (list[position].user_id == selectedUserId) return@setOnClickListener

            // clear the previous selection
            list.firstOrNull { it.isSelected }?.isSelected = false
            notifyDataSetChanged()

            if (user.isSelected) {
                user.isSelected = false
                holder.itemView.imgAccept.visibility = View.GONE
            }
            else {
                user.isSelected = true
                holder.itemView.imgAccept.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SendGiftHolder {
        return SendGiftHolder(inflater.inflate(R.layout.item_send_gift_user, parent, false))
    }

    inner class SendGiftHolder(view: View) : RecyclerView.ViewHolder(view)
}
