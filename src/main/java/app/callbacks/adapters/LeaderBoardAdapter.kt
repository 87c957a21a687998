/*
 * Each bind fills rank, name and avatar from the entry, sets the follow button from followStatus
 * and userId, and wires the button to FollowClickListener2 with the item and position and the
 * whole row to ItemClickListener with the position.
 */
package app.callbacks.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.FollowClickListener2
import app.adapters.ItemClickListener
import app.callbacks.listeners.RecyclerItemListener
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.Model.LeaderBoardModel
import com.zennevan.R

/**
 * Leaderboard places from the fourth on. Rank = position + 4. The follow button is hidden on the
 * signed-in user's own row (userId) and hands "1"/"0" to the listener (FollowClickListener2).
 */
class LeaderBoardAdapter(
    val context: Context,
    val list: ArrayList<LeaderBoardModel>,
    val listener: RecyclerItemListener?,
    val userId: Int?
) : RecyclerView.Adapter<LeaderBoardAdapter.LeaderHolder>() {

    class LeaderHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderHolder {
        return LeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_leaderboard, parent, false))
    }

    override fun onBindViewHolder(holder: LeaderHolder, position: Int) {
        val item = list[position]
        val view = holder.itemView
        // For example, position 0 shows 4 and position 6 shows 10.
        view.findViewById<AppCompatTextView>(R.id.tvRank).text = "${position + 4}"
        view.findViewById<AppCompatTextView>(R.id.tvUserName).text = item.username
        val image = view.findViewById<SimpleDraweeView>(R.id.imgUser)
        // Any non-zero gender gets the boy placeholder, 0 the pink one.
        image.hierarchy.setPlaceholderImage(if (item.gender != 0) R.drawable.a_boy else R.drawable.a_pink_person)
        // The string template plus trim strips whitespace around the thumbnail URL before loading.
        image.setImageURI("${item.thumbProfilePicture}".trim())
        val follow = view.findViewById<AppCompatButton>(R.id.followingBtn)
        // Any non-zero followStatus reads as Following.
        follow.text = if (item.followStatus != 0) "Following" else "+ Follow"
        // INVISIBLE keeps the button's space so own rows line up with the rest; a null userId
        // hides it only when item.userId is also null.
        follow.visibility = if (userId == item.userId) View.INVISIBLE else View.VISIBLE
        follow.setOnClickListener(FollowClickListener2(this, item, position))
        view.setOnClickListener(ItemClickListener(this, position))
    }

    override fun getItemCount(): Int = list.size
}
