/*
 * Shows each interest of the given list as one row inflated from item_user_interest, with the
 * row's interestName text set from the item at the same position.
 */
package com.app.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.Model.FullUserDetailModel
import com.zennevan.R

/** The interests shown on ProfileDetailActivity, one label each. */
class UserInterestAdapter(
    private val activity: Activity,
    private val items: List<FullUserDetailModel.UserInterest>
) : RecyclerView.Adapter<UserInterestAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    /**
     * Inflates with the activity's inflater and attachToRoot false, because RecyclerView adds the
     * row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_user_interest, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The list is read as given on every bind, so a caller that changes it must notify the
        // adapter for rows to update.
        holder.itemView.findViewById<AppCompatTextView>(R.id.interestName).text = items[position].interestName
    }
}
