/*
 * Lists blessing-to-coin exchange options in a RecyclerView, with each row showing one model's
 * coin total and blessing count. Tapping a row hands the view, its position and that model to the
 * supplied RecyclerItemListener. The adapter keeps the caller's list by reference, so changes to
 * it show only after the caller notifies the adapter.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener
import com.zennevan.Model.BlessingToCoindRelationModel
import com.zennevan.R
import kotlinx.android.synthetic.main.item_exchange_coin.view.*
import java.util.ArrayList

class BlessingExchangeAdapter(
    list: ArrayList<BlessingToCoindRelationModel>,
    itemViewClickListener: RecyclerItemListener
) : RecyclerView.Adapter<BlessingExchangeAdapter.BlessingExchangeViewHolder>() {

    inner class BlessingExchangeViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    private var items: ArrayList<BlessingToCoindRelationModel>? = null
    private var clickListener: RecyclerItemListener? = null

    override fun getItemCount(): Int {
        return items?.size!!
    }

    init {
        this.items = list
        this.clickListener = itemViewClickListener
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BlessingExchangeViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_exchange_coin, parent, false)
        return BlessingExchangeViewHolder(view)
    }

    override fun onBindViewHolder(holder: BlessingExchangeViewHolder, position: Int) {
        val model = items?.get(position) ?: return

        holder.itemView.tvCoinsCount.text = "${model.total_coins}"
        holder.itemView.tvBlessingsCount.text = "${model.blessings}"

        // The position is captured at bind time, so the listener gets the index the row had when
        // it was last bound.
        holder.itemView.setOnClickListener {
            clickListener?.onItemDataClick(it, position, model)
        }


    }
}
