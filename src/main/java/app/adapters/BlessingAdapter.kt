/*
 * Fills each cash-out row with one blessings-to-money entry: the blessing count, a dollar price,
 * and a second price rendered from HTML. Every row gets a BlessingClickListener, which compares
 * the count against requiredBlessings before calling listener.
 */
package app.adapters

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener
import com.zennevan.Model.BlessingToMoneyRelationModel
import com.zennevan.R
import kotlinx.android.synthetic.main.item_cash_out.view.*

class BlessingAdapter(
    val context: Context,
    list: ArrayList<BlessingToMoneyRelationModel>,
    itemViewClickListener: RecyclerItemListener,
    val requiredBlessings: String?
) : RecyclerView.Adapter<BlessingAdapter.BlessingViewHolder>() {
    // Holds the caller's list itself, not a copy, so later edits to that list show here once the
    // adapter is notified.
    private val items: ArrayList<BlessingToMoneyRelationModel> = list
    val listener: RecyclerItemListener = itemViewClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlessingViewHolder {
        return BlessingViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_cash_out,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: BlessingViewHolder, position: Int) {
        val model = items[position]

        model?.run {
            holder.itemView.run {
                tvCoinsCount.text = model.blessings.toString()
                // In the default locale, %,.2f groups thousands and keeps two decimals, so 1234.5
                // becomes "$ 1,234.50".
                val s = StringBuilder("$ ")
                    .append(String.format("%,.2f", model.money.toDouble()))
                tvCoinPrice.text = s.toString()

                val t = StringBuilder("&#x20A6 ")
                    .append(String.format("%,.2f", model.money_naira.toDouble()))
                // Html.fromHtml turns the leading character reference into its symbol before
                // money_naira is shown.
                tvCoinPriceNaira.text = Html.fromHtml(t.toString())
            }
        }

        // The listener is set again on every bind, so the captured model and position match the
        // row this recycled view now shows.
        holder.itemView.mainLayout.setOnClickListener(BlessingClickListener(this, model, position))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class BlessingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
