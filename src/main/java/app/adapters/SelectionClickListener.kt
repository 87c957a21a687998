/*
 * Marks the tapped position as the owner's selection and refreshes every row, so the previously
 * selected row redraws too.
 */
package app.adapters

import android.view.View

class SelectionClickListener(val owner: SingleSelectionAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (owner.selectedPosition != position) {
            owner.selectedPosition = position
        }
        owner.notifyDataSetChanged()
    }
}
