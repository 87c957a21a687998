/*
 * Shows one bank name per row from banks. A row tap becomes a BankItemClickListener holding this
 * adapter and the row's position, so the listener can look the bank up in banks. A null banks list
 * shows as an empty list.
 */
package app.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener
import com.zennevan.Model.BankDetailResponse
import com.zennevan.R

/**
 * Banks of the bank picker sheet; a row tap hands the bank to the listener (BankItemClickListener).
 */
class BankAccountAdapter(
    private val activity: Activity,
    val banks: ArrayList<BankDetailResponse>?,
    val listener: RecyclerItemListener?
) : RecyclerView.Adapter<BankAccountAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = banks?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_bank, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // onBindViewHolder only runs for positions below getItemCount, so with a null list (count
        // 0) it is never reached; the safe calls here only matter for a null name.
        holder.itemView.findViewById<TextView>(R.id.tvBankName).text = banks?.get(position)?.name
        // Every bind sets a new listener, replacing the one a recycled row had, so a row never
        // reports a previous bank's position.
        holder.itemView.setOnClickListener(BankItemClickListener(this, position))
    }
}
