/*
 * getItemViewType returns each entry's rowType, onCreateViewHolder picks the loading or user
 * layout from it, and onBindViewHolder fills user rows and wires both clicks through
 * PositionClickListener to the listener stored in init.
 */
package app.callbacks.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ClickableListAdapter
import app.adapters.PositionClickListener
import app.callbacks.listeners.RecyclerItemListener
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.Model.BlockUserModel
import com.zennevan.R

/**
 * Rows of BlockedUserActivity: avatar (opens the profile) and an Unblock button, both reported as
 * onItemClick(view, position). A rowType 1 entry is the loading row of the next page.
 */
class BlockedUserAdapter(
    private val activity: Activity,
    private val items: ArrayList<BlockUserModel>,
    listener: RecyclerItemListener
) : ClickableListAdapter() {

    init {
        // The listener lives in the ClickableListAdapter base field, not in this class.
        itemClickListener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int = items[position].rowType

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than 1 gets the user layout.
        val layout = if (viewType == 1) R.layout.item_profile_loading else R.layout.item_profile_user
        return Holder(LayoutInflater.from(activity).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading rows have no fields to fill, so binding stops here.
        if (getItemViewType(position) == 1) return
        val user = items[position]
        val view = holder.itemView
        // A blank full name falls back to the username; e.g. fullName " " with username u1 shows
        // u1.
        view.findViewById<AppCompatTextView>(R.id.title).text = user.fullName.ifBlank { user.username }
        view.findViewById<AppCompatTextView>(R.id.subtitle).text = "@" + user.username
        val image = view.findViewById<SimpleDraweeView>(R.id.image)
        // Gender 0 picks the pink placeholder, every other value the boy one.
        image.hierarchy.setPlaceholderImage(if (user.gender == 0) R.drawable.a_pink_person else R.drawable.a_boy)
        if (user.profilePicture.isNotBlank()) image.setImageURI(user.profilePicture)
        val button = view.findViewById<AppCompatButton>(R.id.followingBtn)
        button.setText(R.string.profile_unblock)
        // Button and avatar report the same position, so the listener tells them apart by the view
        // it gets.
        button.setOnClickListener(PositionClickListener(this, position))
        image.setOnClickListener(PositionClickListener(this, position))
    }
}
