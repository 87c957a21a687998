/*
 * Closes the country picker on any row tap, with or without data, ignoring the position and data.
 */
package app.dialog

import android.view.View
import app.callbacks.listeners.RecyclerItemListener

class CountryItemListener(val dialog: CountryPickerDialog) : RecyclerItemListener {
    override fun onItemClick(v: View, position: Int) {
        dialog.dismiss()
    }

    override fun onItemDataClick(v: View, position: Int, data: Any) {
        dialog.dismiss()
    }


}
