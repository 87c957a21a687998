/*
 * Forwards a tap to the owning InterestsAdapter's listener, which is read at click time, with the
 * position and the interest id as text.
 */
package app.adapters

import android.view.View
import com.zennevan.Model.InterestsModel

class InterestClickListener(
    val owner: InterestsAdapter,
    val position: Int,
    val interest: InterestsModel?
) : View.OnClickListener {
    override fun onClick(view: View) {
        val listener = owner.itemClickListener
        listener?.onItemDataClick(view, position, "${interest?.interest_id}")
    }

}
