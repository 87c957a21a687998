/*
 * One layout holds both a sent and a received text view; binding compares senderId with the
 * signed-in userId, shows one view, hides the other and fills the shown one.
 */
package app.callbacks.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.ChatActivity
import com.zennevan.Model.ChatMessage
import com.zennevan.R

/**
 * The messages of one chat, newest first. Messages the signed-in user sent show on the right,
 * received ones on the left.
 */
class ChatMessageAdapter(val activity: ChatActivity, val messages: ArrayList<ChatMessage>) :
    RecyclerView.Adapter<ChatMessageAdapter.MessageHolder>() {

    class MessageHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        return MessageHolder(LayoutInflater.from(activity).inflate(R.layout.item_chat_message, parent, false))
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val message = messages[position]
        val sent = holder.itemView.findViewById<AppCompatTextView>(R.id.tvSentMessage)
        val received = holder.itemView.findViewById<AppCompatTextView>(R.id.tvReceivedMessage)
        // With no loginResponse the right side is null, so a message counts as mine only if its
        // senderId is also null.
        val isMine = message.senderId == activity.loginResponse?.userId
        // Both visibilities are reset on every bind because recycled rows keep the previous
        // message's state.
        sent.visibility = if (isMine) View.VISIBLE else View.GONE
        received.visibility = if (isMine) View.GONE else View.VISIBLE
        (if (isMine) sent else received).text = message.message
    }

    override fun getItemCount(): Int = messages.size
}
