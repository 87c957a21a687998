/*
 * Shows interests in rows with a name, a picture and a selection look, and chooses on each bind
 * which click handler a row gets. When itemClickListener is set, a tap goes through
 * InterestClickListener with the position and the interest. When it is null,
 * InterestClickListener2 gets the interest and its holder instead. is_selected lives on the model,
 * so the selection look survives scrolling and rebinding.
 */
package app.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.Model.InterestsModel
import com.zennevan.R

/**
 * Grid of interests. With an item listener (search) a tap hands the interest id to it; without one
 * (choosing interests) a tap toggles the interest's selection, shown as the row's elevation.
 */
class InterestsAdapter(
    val activity: Activity,
    var items: ArrayList<InterestsModel>?,
    var itemClickListener: RecyclerItemListener? = null
) : RecyclerView.Adapter<InterestsAdapter.InterestHolder>() {

    class InterestHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InterestHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_interest, parent, false)
        return InterestHolder(view)
    }

    override fun onBindViewHolder(holder: InterestHolder, position: Int) {
        // The !! holds because getItemCount is 0 while items is null, so no row is bound then.
        val interest = items!![position]
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvInterestName).text = interest.interest_name
        if (!interest.interest_image.isNullOrEmpty()) {
            holder.itemView.findViewById<SimpleDraweeView>(R.id.ivInterest).setImageURI(interest.interest_image)
        } else {
            // A missing or empty picture clears the image, so a recycled row does not keep another
            // interest's picture.
            holder.itemView.findViewById<SimpleDraweeView>(R.id.ivInterest).setImageURI(null as String?)
        }
        val layoutMain = holder.itemView.findViewById<ConstraintLayout>(R.id.layoutMain)
        // Selection is shown only as elevation: 10 for a selected interest, 0 otherwise.
        layoutMain.elevation = if (interest.is_selected) 10f else 0f
        // The listener is checked at bind time, so a later change to itemClickListener only
        // affects rows bound after it.
        if (itemClickListener != null) {
            layoutMain.setOnClickListener(InterestClickListener(this, position, interest))
        } else {
            layoutMain.setOnClickListener(InterestClickListener2(this, interest, holder))
        }
    }
}
