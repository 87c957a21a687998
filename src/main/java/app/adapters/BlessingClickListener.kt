package app.adapters

import android.view.View
import android.widget.Toast
import com.zennevan.Model.BlessingToMoneyRelationModel

class BlessingClickListener(
    private val adapter: BlessingAdapter,
    private val model: BlessingToMoneyRelationModel?,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Forwards the click only when this row's blessings is at most requiredBlessings.
        // Non-numeric text makes toInt throw NumberFormatException.
        if (model!!.blessings.toInt() <= adapter.requiredBlessings!!.toInt()) {
            adapter.listener.onItemClick(view, position)
        } else {
            Toast.makeText(adapter.context, "Insufficient funds", Toast.LENGTH_SHORT).show()
        }
    }
}
