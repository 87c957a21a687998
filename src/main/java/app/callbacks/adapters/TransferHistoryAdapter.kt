/*
 * Renders a page-loaded list of cash-out transfers. Each entry's rowType picks either the wallet
 * loading layout or a transfer row. A transfer row shows the sent and received amounts behind a
 * currency prefix chosen by location, a status word and the creation date.
 */
package app.callbacks.adapters

import android.app.Activity
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener
import com.zennevan.Model.CashOutTransferHistoryResponse
import com.zennevan.R
import java.util.Calendar
import java.util.Locale

/**
 * Rows of the cash-out transfer history; a rowType 1 entry is the loading row of the next page.
 */
class TransferHistoryAdapter(
    private val activity: Activity,
    private val items: ArrayList<CashOutTransferHistoryResponse>,
    private val listener: RecyclerItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int = items[position].rowType

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.item_wallet_loading else R.layout.item_transfer_history
        return Holder(LayoutInflater.from(activity).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading rows are left as inflated.
        if (getItemViewType(position) == 1) return
        val transfer = items[position]
        val view = holder.itemView
        // location 1 is paid in naira, anything else in dollars
        val currency = if (transfer.location == 1) "\u20A6 " else "$ "
        // The amounts are shown as stored, with no formatting or rounding.
        view.findViewById<TextView>(R.id.tvMoney).text = currency + transfer.money
        view.findViewById<TextView>(R.id.tvReceivedMoney).text = currency + transfer.receivedMoney
        // Status codes 1 and 2 map to fixed words; 0, null or any other code shows "Pending".
        view.findViewById<TextView>(R.id.tvStatus).text = when (transfer.status) {
            1 -> "Completed"
            2 -> "Failed"
            else -> "Pending"
        }
        val cal = Calendar.getInstance(Locale.ENGLISH)
        // createdDate is in seconds, and multiplying by 1000L yields Long milliseconds. For
        // example, 1000000000 becomes 1000000000000. A null date becomes 0, the epoch start.
        cal.timeInMillis = (transfer.createdDate ?: 0) * 1000L
        view.findViewById<TextView>(R.id.tvDate).text = DateFormat.format("dd MMM, yyyy", cal).toString()
    }
}
