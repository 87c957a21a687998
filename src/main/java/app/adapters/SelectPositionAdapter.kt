package app.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter with one selected row (-1 while none is selected), picked through
 * SelectPositionListener; ReportReasonsAdapter is one.
 */
abstract class SelectPositionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedPosition = -1
}
