/*
 * Shows coin packs with their coin count and their dollar and naira prices, and hands each row tap
 * to the RecyclerItemListener given at construction, which is left to decide what a tap means.
 */
package app.adapters

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener
import com.zennevan.Model.MoneyToCoinRelationModel
import com.zennevan.R
import kotlinx.android.synthetic.main.wallet_list_item.view.*

class WalletAdapter(context: Context, var list: ArrayList<MoneyToCoinRelationModel>, val itemViewClickListener: RecyclerItemListener)
    : RecyclerView.Adapter<WalletAdapter.WalletHolder>() {

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: WalletHolder, position: Int) {
        val coinItem = list[position]
        // extra_coins must be non-null or the !! throws; a pack with extra coins reads like "500 +
        // 50", otherwise just the main count.
        holder.itemView.tvCoinsCount.text = if (coinItem.extra_coins!!.toInt() > 0) {
            "${coinItem.main_coins} + ${coinItem.extra_coins}"
        } else {
            coinItem.main_coins
        }
        // %,.2f groups thousands and keeps two decimals, so 1234.5 shows as "$ 1,234.50" under a
        // locale that uses comma grouping.
        holder.itemView.tvCoinPrice.text = "$ " + String.format("%,.2f", coinItem.money.toDouble())
        holder.itemView.tvCoinPriceNaira.text = Html.fromHtml("&#x20A6 " + String.format("%,.2f", coinItem.money_naira.toDouble()))

        // The listener receives the position this row was bound at.
        holder.itemView.mainLayout.setOnClickListener {
            this.itemViewClickListener.onItemClick(it, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.wallet_list_item, parent, false)
        return WalletHolder(view)
    }

    inner class WalletHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
