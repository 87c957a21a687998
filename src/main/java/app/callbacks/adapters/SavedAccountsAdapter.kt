/*
 * Lists saved bank accounts as rows in which at most one RadioButton is checked. The check is
 * driven by the adapter's selectedPosition, not by the buttons' own state. A row tap updates that
 * index, redraws every row so the earlier check clears, and then calls the listener. The delete
 * icon only calls the listener with the same signature, so the screen tells the two apart by the
 * view it receives.
 */
package app.callbacks.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener
import com.zennevan.Model.AccountDetailResponse
import com.zennevan.R

/**
 * Saved bank accounts of the cash-out request screen. A row tap selects the account
 * (selectedPosition, -1 = none) and the delete icon asks to delete it; both are reported as
 * onItemClick(view, position). type is "1" for Nigeria, "2" otherwise.
 */
class SavedAccountsAdapter(
    private val activity: Activity,
    private val items: ArrayList<AccountDetailResponse>,
    private val listener: RecyclerItemListener,
    val type: String
) : RecyclerView.Adapter<SavedAccountsAdapter.Holder>() {

    /**
     * Index into items of the checked account; -1 matches no position, so every row binds
     * unchecked.
     */
    var selectedPosition = -1

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_saved_account, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val account = items[position]
        val view = holder.itemView
        view.findViewById<AppCompatTextView>(R.id.tvBankName).text = account.bankName
        view.findViewById<AppCompatTextView>(R.id.tvAccountNumber).text = account.accountNumber
        // The check is set from selectedPosition on every bind, so a recycled row never keeps the
        // check state of the account it showed before.
        view.findViewById<RadioButton>(R.id.selectAccount).isChecked = position == selectedPosition
        view.findViewById<View>(R.id.mainLayout).setOnClickListener {
            selectedPosition = holder.adapterPosition
            // Rebinds every row so the previously checked one unchecks; tapping the already
            // selected row just redraws the same state.
            notifyDataSetChanged()
            listener.onItemClick(it, holder.adapterPosition)
        }
        // The delete tap leaves selectedPosition as it is.
        view.findViewById<View>(R.id.deleteAction).setOnClickListener { listener.onItemClick(it, holder.adapterPosition) }
    }
}
