/*
 * getItemViewType returns each entry's rowType, onCreateViewHolder inflates the loading or user
 * layout from it, and onBindViewHolder fills user rows and sends avatar and button clicks through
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
import com.zennevan.Model.FollowUsersModel
import com.zennevan.R

/**
 * Rows of FollowingActivity: avatar (opens the profile) and a Following button (unfollows), both
 * reported as onItemClick(view, position). A rowType 1 entry is the loading row of the next page.
 */
class FollowingAdapter(
    private val activity: Activity,
    private val items: ArrayList<FollowUsersModel>,
    listener: RecyclerItemListener
) : ClickableListAdapter() {

    init {
        // The listener is kept in the ClickableListAdapter base field rather than here.
        itemClickListener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int = items[position].rowType

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any other viewType gets the user layout.
        val layout = if (viewType == 1) R.layout.item_profile_loading else R.layout.item_profile_user
        return Holder(LayoutInflater.from(activity).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading rows carry no user data, so binding stops here.
        if (getItemViewType(position) == 1) return
        val user = items[position]
        val view = holder.itemView
        // takeUnless maps a null or blank full name to null so the username is shown; e.g.
        // fullName null, username u1 shows u1.
        view.findViewById<AppCompatTextView>(R.id.title).text = user.getFullName().takeUnless { it.isNullOrBlank() } ?: user.getUsername()
        view.findViewById<AppCompatTextView>(R.id.subtitle).text = "@" + user.getUsername()
        val image = view.findViewById<SimpleDraweeView>(R.id.image)
        // Gender 0 picks the pink placeholder, any other value the boy one.
        image.hierarchy.setPlaceholderImage(if (user.gender == 0) R.drawable.a_pink_person else R.drawable.a_boy)
        // The getters may return null here, so the picture is checked with isNullOrBlank before
        // loading.
        if (!user.getProfilePicture().isNullOrBlank()) image.setImageURI(user.getProfilePicture())
        val button = view.findViewById<AppCompatButton>(R.id.followingBtn)
        button.setText(R.string.following)
        button.setOnClickListener(PositionClickListener(this, position))
        image.setOnClickListener(PositionClickListener(this, position))
    }
}
