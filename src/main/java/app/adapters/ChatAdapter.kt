package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.Model.ChatUserModel
import com.zennevan.R

/**
 * The users the signed-in user chats with: name, last message and unread count. A row tap hands
 * the user to the listener (ChatUserClickListener).
 */
class ChatAdapter(val context: Context, val list: ArrayList<ChatUserModel>, val listener: RecyclerItemListener?) :
    RecyclerView.Adapter<ChatAdapter.ChatHolder>() {

    class ChatHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatHolder {
        return ChatHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_user, parent, false))
    }

    override fun onBindViewHolder(holder: ChatHolder, position: Int) {
        val user = list[position]
        val view = holder.itemView
        view.findViewById<AppCompatTextView>(R.id.tvUserName).text = user.username
        view.findViewById<AppCompatTextView>(R.id.tvLastMessage).text = user.last_message
        val unread = view.findViewById<AppCompatTextView>(R.id.tvUnreadCount)
        if (user.unread_counts.isNotEmpty() && user.unread_counts != "0") {
            unread.visibility = View.VISIBLE
            unread.text = user.unread_counts
        } else {
            unread.visibility = View.GONE
        }
        val image = view.findViewById<SimpleDraweeView>(R.id.imgUser)
        image.hierarchy.setPlaceholderImage(if (user.gender == 0) R.drawable.pro_dummy_girl else R.drawable.dummy_boy_profile)
        if (!user.thumb_profile_picture.isNullOrEmpty()) image.setImageURI(user.thumb_profile_picture)
        view.findViewById<View>(R.id.mainLayout).setOnClickListener(ChatUserClickListener(this, user, position))
    }

    override fun getItemCount(): Int = list.size
}
