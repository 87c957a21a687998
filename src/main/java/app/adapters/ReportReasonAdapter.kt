/*
 * Shows report reasons of either model type and tracks the chosen row through selectedPosition,
 * inherited from SingleSelectionAdapter. Each bind marks a row selected only when its position
 * equals selectedPosition. Each row also gets a SelectionClickListener for its position, so a tap
 * updates the selection through that listener and rows show it once they are rebound.
 */
package app.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.Model.ReportReasonsModel
import com.zennevan.Model.ReportUserReasonsModel
import com.zennevan.R

/**
 * Report reasons of a stream (ReportReasonsModel) or of a user (ReportUserReasonsModel); a tap
 * selects one reason, read back through selectedPosition (-1 until one is tapped).
 */
class ReportReasonAdapter(private val activity: Activity, private val reasons: ArrayList<*>) : SingleSelectionAdapter() {

    inner class ReasonHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ReasonHolder(LayoutInflater.from(activity).inflate(R.layout.item_report_reason, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The list is untyped, so one adapter serves both reason models; any other element is
        // shown by its toString.
        val reason = reasons[position]
        val text = when (reason) {
            is ReportReasonsModel -> reason.getReasonText()
            is ReportUserReasonsModel -> reason.getReasonText()
            else -> reason.toString()
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvReason).text = text
        // While selectedPosition is -1 no position matches, so no row shows selected.
        holder.itemView.isSelected = position == selectedPosition
        holder.itemView.setOnClickListener(SelectionClickListener(this, position))
    }

    override fun getItemCount(): Int = reasons.size
}
