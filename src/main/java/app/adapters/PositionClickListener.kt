/*
 * Reports a tap and its position to the owner's itemClickListener, which is looked up at click
 * time.
 */
package app.adapters

import android.view.View

class PositionClickListener(val owner: ClickableListAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val listener = owner.itemClickListener
        listener?.onItemClick(view, position)
    }

}
