/*
 * Lists gift history records in a RecyclerView. Each row shows one GiftHistoryModel's streaming
 * title, the day it was created and its total blessings. The adapter keeps the caller's list by
 * reference, so edits to that list appear only after the caller notifies the adapter.
 */
package app.adapters

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener
import com.zennevan.Model.GiftHistoryModel
import com.zennevan.R
import kotlinx.android.synthetic.main.item_gift_history.view.*
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class GiftHistoryAdapter(
    list: ArrayList<GiftHistoryModel>,
    itemViewClickListener: RecyclerItemListener
) : RecyclerView.Adapter<GiftHistoryAdapter.GiftHistoryViewHolder>() {

    inner class GiftHistoryViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    private var items: ArrayList<GiftHistoryModel>? = null
    private var clickListener: RecyclerItemListener? = null

    override fun getItemCount(): Int {
        return items?.size!!
    }

    init {
        this.items = list
        this.clickListener = itemViewClickListener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHistoryViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_gift_history, parent, false)
        return GiftHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: GiftHistoryViewHolder, position: Int) {
        val tempGiftHistory = items?.get(position) ?: return

        holder.itemView.tvVideoTitle.text = "${tempGiftHistory.streaming_title}"


        val myCal = Calendar.getInstance(Locale.ENGLISH)
        // The stored timestamp is in seconds, so it is scaled to milliseconds. The English-locale
        // Calendar and the "dd MMM, yyyy" pattern then give a two-digit day, a short English month
        // name and a four-digit year.
        myCal.timeInMillis = tempGiftHistory.created_date * 1000
        holder.itemView.tvDate.text = DateFormat.format("dd MMM, yyyy", myCal).toString()

        holder.itemView.tvBlessingsCount.text = "${tempGiftHistory.total_blessings}"

    }
}
