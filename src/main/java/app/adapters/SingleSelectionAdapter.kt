package app.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter with one selected row (-1 while none is selected), picked through
 * SelectionClickListener; ReportReasonAdapter is one.
 */
abstract class SingleSelectionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedPosition = -1
}
