package app.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * Written from its one caller, SelectPositionListener: a list adapter with one selected row
 * (-1 while none is selected).
 */
abstract class SelectPositionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedPosition = -1
}
