/*
 * Runnable that builds a BlessingExchangeAdapter from the list and stores it on the activity. It
 * then attaches that same instance to recyclerView, so notify calls made through the activity's
 * field reach the shown list.
 */
package app.callbacks

import androidx.recyclerview.widget.RecyclerView
import app.adapters.BlessingExchangeAdapter
import com.zennevan.ExchangeCoinsActivity
import com.zennevan.Model.BlessingToCoindRelationModel
import com.zennevan.R

class ExchangeCoinsAdapterSetupTask(val context: ExchangeCoinsActivity,val data:ArrayList<BlessingToCoindRelationModel>): Runnable {
    override fun run() {
        context.adapter = BlessingExchangeAdapter(data,context)
        context.findViewById<RecyclerView>(R.id.recyclerView).adapter = context.adapter
    }
}
