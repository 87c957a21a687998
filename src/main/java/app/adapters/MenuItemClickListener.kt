/*
 * Turns a viewer row's popup menu choice into a call on the ViewersAdapter's listener. It passes
 * "reportClicked" or "blockClicked" along with the row's view and position.
 */
package app.adapters

import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.zennevan.R

class MenuItemClickListener(private val adapter: ViewersAdapter, private val view: View, private val position: Int) :
    PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        adapter.run {
            if (item.itemId == R.id.report) {
                listener?.onItemDataClick(view, position, "reportClicked")
                return true
            } else if (item.itemId == R.id.block) {
                listener?.onItemDataClick(view, position, "blockClicked")
                return true
            }
        }

        // Returning false for any other item tells PopupMenu the click was not handled here.
        return false
    }
}
