/*
 * Passes a tap, its row position and the NotificationModel to the owning NotificationAdapter's
 * itemClickListener, read at click time; a null listener ignores the tap.
 */
package app.adapters

import android.view.View
import app.callbacks.adapters.NotificationAdapter
import com.zennevan.Model.NotificationModel

class NotificationClickListener(
    val owner: NotificationAdapter,
    val position: Int,
    val notification: NotificationModel
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val listener = owner.itemClickListener
        listener?.onItemDataClick(view!!, position, notification)
    }

}
