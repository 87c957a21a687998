/*
 * Renders a coin purchase history list. Each row shows the coin amount, a date taken from the
 * record's seconds timestamp, and either a blessings count (type 2) or a formatted price. The
 * price's currency symbol depends on type and location. Rows are recycled, so every branch sets
 * the visibility of both the blessings group and the price view.
 */
package app.adapters

import android.text.Html
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener
import com.zennevan.Model.CoinHistoryModel
import com.zennevan.R
import kotlinx.android.synthetic.main.item_coins_history.view.*
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class CoinHistoryAdapter(
    list: ArrayList<CoinHistoryModel>,
    itemViewClickListener: RecyclerItemListener
) : RecyclerView.Adapter<CoinHistoryAdapter.CoinHistoryViewHolder>() {

    inner class CoinHistoryViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    private var items: ArrayList<CoinHistoryModel>? = null
    private var clickListener: RecyclerItemListener? = null

    override fun getItemCount(): Int {
        return items?.size!!
    }

    init {
        this.items = list
        this.clickListener = itemViewClickListener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoinHistoryViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_coins_history, parent, false)
        return CoinHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CoinHistoryViewHolder, position: Int) {
        val tempCoinHistory = items?.get(position) ?: return

        // Extra coins are appended only when positive: main 100 with extra 20 shows "100 + 20",
        // while extra 0 shows just "100".
        holder.itemView.tvCoinsCount.text = if (tempCoinHistory.extra_coins.toInt() > 0) {
            "${tempCoinHistory.main_coins} + ${tempCoinHistory.extra_coins}"
        } else {
            "${tempCoinHistory.main_coins}"
        }

        val myCal = Calendar.getInstance(Locale.ENGLISH)
        // created_date is in seconds, and multiplying by 1000 gives the milliseconds that Calendar
        // expects.
        myCal.timeInMillis = tempCoinHistory.created_date * 1000
        holder.itemView.tvDate.text = DateFormat.format("dd MMM, yyyy", myCal).toString()

        if (tempCoinHistory.type == 2) {
            holder.itemView.groupBlessings.visibility = View.VISIBLE
            holder.itemView.tvCoinPrice.visibility = View.GONE

            // Going through Float lets fractional values parse before the value is truncated, so
            // 12.7 shows as 12.
            holder.itemView.tvBlessingsCount.text =
                tempCoinHistory.purchase_value.toFloat().toInt().toString()

        } else {
            holder.itemView.tvCoinPrice.visibility = View.VISIBLE
            holder.itemView.groupBlessings.visibility = View.GONE

            val coins: Double = tempCoinHistory.purchase_value.toDouble()

            if (tempCoinHistory.type == 3) {
                // Type 3 always shows dollars whatever the location. "%,.2f" groups thousands and
                // keeps two decimals, so 1234.5 becomes "1,234.50" under an English default
                // locale.
                holder.itemView.tvCoinPrice.text =
                    "$ " + String.format("%,.2f", coins)

            } else if (tempCoinHistory.location == 1) {
                //                    NGN
                holder.itemView.tvCoinPrice.text = Html.fromHtml(
                    "&#x20A6 " + String.format("%,.2f", coins)
                )

            } else {
                holder.itemView.tvCoinPrice.text =
                    "$ " + String.format("%,.2f", coins)

            }

        }
    }
}
