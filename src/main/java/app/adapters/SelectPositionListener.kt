/*
 * Handles a row click by making that row the adapter's selected position.
 */
package app.adapters

import android.view.View

class SelectPositionListener(
    private val adapter: SelectPositionAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (adapter.selectedPosition != position)
            adapter.selectedPosition = position

        // Rebinds the whole list even when the row was already selected.
        adapter.notifyDataSetChanged()
    }

}
