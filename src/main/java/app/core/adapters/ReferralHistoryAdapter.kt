/*
 * Binds referred users into the same profile-row and loading layouts the follower list uses, keyed
 * by each entry's rowType. A user row gets a name with a username fallback, the handle followed by
 * the sign-up date, and the picture when there is one. The shared layout's follow button is
 * hidden, and this adapter takes no listener, so its rows report no taps.
 */
package app.core.adapters

import android.app.Activity
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.Model.ReferralHistoryModel
import com.zennevan.R

/**
 * Rows of InviteActivity: the users who signed up with this user's referral code and when. A
 * rowType 1 entry is the loading row of the next page.
 */
class ReferralHistoryAdapter(
    private val activity: Activity,
    private val items: ArrayList<ReferralHistoryModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int = items[position].rowType

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.item_profile_loading else R.layout.item_profile_user
        return Holder(LayoutInflater.from(activity).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading rows are left as inflated.
        if (getItemViewType(position) == 1) return
        val user = items[position]
        val view = holder.itemView
        // A null or blank full name falls back to the username.
        view.findViewById<AppCompatTextView>(R.id.title).text = user.getFullName().takeUnless { it.isNullOrBlank() } ?: user.getUsername()
        // created_date is in seconds
        view.findViewById<AppCompatTextView>(R.id.subtitle).text =
            "@" + user.getUsername() + "  " + DateFormat.format("dd MMM, yyyy", (user.createdDate ?: 0) * 1000L)
        // The null-safe toString turns any picture value into text; a null picture stays null, and
        // no image is requested.
        val picture = user.getProfilePicture()?.toString()
        if (!picture.isNullOrBlank()) view.findViewById<SimpleDraweeView>(R.id.image).setImageURI(picture)
        // Hidden on every bind because the layout is shared with lists that show this button.
        view.findViewById<AppCompatButton>(R.id.followingBtn).visibility = View.GONE
    }
}
