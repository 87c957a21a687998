/*
 * Shows a list of coin packs, each with its coin count and its price in dollars and in naira, and
 * marks one chosen row with a tick. Binding reads each model in list. A tap stores the row's
 * position in selectedPosition and rebinds every row so only that row shows the tick, and
 * getSelectPosition lets the caller read the choice.
 */
package app.adapters

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.Model.MoneyToCoinRelationModel
import com.zennevan.R
import kotlinx.android.synthetic.main.item_coins_.view.*

class CoinsAdapter(context: Context, var list: ArrayList<MoneyToCoinRelationModel>)
    : RecyclerView.Adapter<CoinsAdapter.CoinsHolder>() {

    // -1 means no row is chosen yet, so no tick shows and getSelectPosition returns -1 until the
    // first tap.
    private var selectedPosition = -1

    fun getSelectPosition() = selectedPosition

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: CoinsHolder, at: Int) {
        val coinItem = list[at]

        // extra_coins must be non-null or the !! throws; main 100 with extra 20 shows "100 + 20",
        // while extra 0 shows just "100".
        holder.itemView.tvCoin.text = if (coinItem.extra_coins!!.toInt() > 0) {
            "${coinItem.main_coins} + ${coinItem.extra_coins}"
        } else {
            coinItem.main_coins
        }

        holder.itemView.tvCoinPriceDollar.text = "$ " + String.format("%,.2f", coinItem.money.toDouble())
        holder.itemView.tvCoinPriceNiara.text = Html.fromHtml("&#x20A6 " + String.format("%,.2f", coinItem.money_naira.toDouble()))


        // Tick only the selected item
        if (at == selectedPosition) {
            holder.itemView.tick.visibility = View.VISIBLE
        } else {
            holder.itemView.tick.visibility = View.GONE
        }
        holder.itemView.mainLayout.setOnClickListener {
            if (at != selectedPosition) {
                selectedPosition = at
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoinsHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_coins_, parent, false)
        return CoinsHolder(view)
    }

    inner class CoinsHolder(view: View) : RecyclerView.ViewHolder(view)
}
