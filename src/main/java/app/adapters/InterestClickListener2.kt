/*
 * Handles clicks on an interest card by toggling its selection and raising the card while it is
 * selected.
 */
package app.adapters

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennevan.Model.InterestsModel
import com.zennevan.R

class InterestClickListener2(
    private val adapter: InterestsAdapter,
    private val interest: InterestsModel,
    private val holder: InterestsAdapter.InterestHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        interest.is_selected = !interest.is_selected
        // Elevation is set at once on this holder's layoutMain, 10 when now selected and 0 when
        // not, and then the whole list rebinds.
        holder.itemView.findViewById<ConstraintLayout>(R.id.layoutMain)
            .elevation = if (interest.is_selected) 10f else 0f
        adapter.notifyDataSetChanged()
    }

}
