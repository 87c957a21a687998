/*
 * Toggles a viewer's follow_status and reports the new value to the listener as "0" or "1", then
 * redraws every row. Any non-zero status counts as followed, and so does a null model, since null
 * != 0. In both cases a click sends "0".
 */
package app.adapters

import android.view.View
import com.zennevan.Model.LiveStreamViewersModel

class FollowClickListener(
    private val adapter: ViewersAdapter,
    private val model: LiveStreamViewersModel?,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (model?.follow_status != 0) {
            model?.follow_status = 0
            adapter.listener?.onItemDataClick(view, position, "0")
        } else {
            model?.follow_status = 1
            adapter.listener?.onItemDataClick(view, position, "1")
        }
        adapter.notifyDataSetChanged()
    }
}
