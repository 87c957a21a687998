package app.callbacks

import androidx.recyclerview.widget.RecyclerView
import app.adapters.BlessingAdapter
import com.zennevan.CashoutActivity
import com.zennevan.Model.BlessingToMoneyRelationModel
import com.zennevan.R

/**
 * Shows the blessing-to-money options; a row can be picked only with enough blessings (the
 * user's balance goes to the adapter).
 */
class CashoutRelationsUpdater(
    private val activity: CashoutActivity,
    private val list: ArrayList<BlessingToMoneyRelationModel>
) : Runnable {
    override fun run() {
        activity.adapter = BlessingAdapter(activity, list, activity, activity.loginResponse?.totalBlessings)
        activity.findViewById<RecyclerView>(R.id.recyclerView).adapter = activity.adapter
    }
}
