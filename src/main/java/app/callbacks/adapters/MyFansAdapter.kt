/*
 * Binds a follower list to a RecyclerView and sends taps back to a RecyclerItemListener instead of
 * acting on them. Each entry's rowType picks a loading layout or a user layout. The isFromChat
 * flag is fixed at construction and decides, on every bind, whether the follow button is shown
 * with a status callback or hidden, with the name becoming the tap target. Positions given to the
 * listener are read from the holder at tap time, so the screen indexes its own list with them.
 */
package app.callbacks.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.Model.ChatUserModel
import com.zennevan.Model.MyFansModel
import com.zennevan.R

/**
 * Rows of MyFansActivity. The avatar is reported as onItemClick(view, position); the follow
 * button as onItemDataClick(view, position, the new follow status "1" or "0"); opened from chat,
 * the name is reported as onItemDataClick(view, position, the fan as a ChatUserModel) and the
 * button is hidden. A rowType 1 entry is the loading row of the next page.
 */
class MyFansAdapter(
    private val activity: Activity,
    private val items: ArrayList<MyFansModel>,
    private val listener: RecyclerItemListener,
    private val isFromChat: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Only rowType 1 gets the loading layout; any other value falls to the user layout, because
     * onCreateViewHolder tests for 1 alone.
     */
    override fun getItemViewType(position: Int): Int = items[position].rowType

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.item_profile_loading else R.layout.item_profile_user
        return Holder(LayoutInflater.from(activity).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loading row is left as inflated, with nothing bound to it.
        if (getItemViewType(position) == 1) return
        val fan = items[position]
        val view = holder.itemView
        val title = view.findViewById<AppCompatTextView>(R.id.title)
        // A null or blank full name falls back to the username; for example, full name "" with
        // username "ann" shows "ann".
        title.text = fan.getFullName().takeUnless { it.isNullOrBlank() } ?: fan.getUsername()
        view.findViewById<AppCompatTextView>(R.id.subtitle).text = "@" + fan.getUsername()
        val image = view.findViewById<SimpleDraweeView>(R.id.image)
        // Gender 0 gets the pink placeholder; any other value, null included, gets the other
        // drawable.
        image.hierarchy.setPlaceholderImage(if (fan.gender == 0) R.drawable.a_pink_person else R.drawable.a_boy)
        if (!fan.getProfilePicture().isNullOrBlank()) image.setImageURI(fan.getProfilePicture())
        // adapterPosition is read when the tap happens rather than captured from position, so a
        // row that has shifted after inserts or removals reports its current index.
        image.setOnClickListener { listener.onItemClick(it, holder.adapterPosition) }
        val button = view.findViewById<AppCompatButton>(R.id.followingBtn)
        if (isFromChat) {
            button.visibility = View.GONE
            title.setOnClickListener {
                // A null userId or gender becomes 0 and a null username becomes ""; the full name
                // and both picture fields are passed on as read.
                val chatUser = ChatUserModel(
                    user_id = fan.userId ?: 0,
                    full_name = fan.getFullName(),
                    username = fan.getUsername() ?: "",
                    gender = fan.gender ?: 0,
                    profile_picture = fan.getProfilePicture(),
                    thumb_profile_picture = fan.getThumbProfilePicture()
                )
                listener.onItemDataClick(it, holder.adapterPosition, chatUser)
            }
        } else {
            button.visibility = View.VISIBLE
            // Only followStatus 1 counts as following; 0, null or any other value shows the
            // follow-back label.
            val following = fan.followStatus == 1
            button.setText(if (following) R.string.following else R.string.profile_follow_back)
            // The value sent is the status to switch to, fixed at bind time: a row bound with
            // followStatus 1 sends "0". The adapter does not change followStatus itself, so the
            // label changes only after the item is updated and rebound.
            button.setOnClickListener { listener.onItemDataClick(it, holder.adapterPosition, if (following) "0" else "1") }
        }
    }
}
