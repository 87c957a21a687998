/*
 * Shows each user-report reason as a radio button. A button is checked only when its row equals
 * selectedPosition from SelectPositionAdapter, and each button hands its position to a
 * SelectPositionListener for this adapter. Nothing in this adapter changes selectedPosition
 * itself.
 */
package app.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.Model.ReportUserReasonsModel
import com.zennevan.R

/**
 * The reasons of ReportUserActivity, one selectable at a time; selectedPosition is -1 until one is
 * tapped.
 */
class ReportReasonsAdapter(
    private val activity: Activity,
    private val items: ArrayList<ReportUserReasonsModel>
) : SelectPositionAdapter() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_report_user_reason, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val reason = holder.itemView.findViewById<AppCompatRadioButton>(R.id.reason)
        reason.text = items[position].reasonText
        // isChecked is set on every bind, overwriting a recycled button's old state, so only the
        // matching row appears checked.
        reason.isChecked = position == selectedPosition
        reason.setOnClickListener(SelectPositionListener(this, position))
    }
}
