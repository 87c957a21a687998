/*
 * Binds entrance effect rows into a RecyclerView, each with an image, a name and a price. Whether
 * a row's expiry date is empty picks one of two layouts: a renew group with a formatted expiry
 * date, or a plain coin price. Clicks in either layout go to an EntranceEffectActionListener,
 * which gets a mode code, the row position, this adapter, the model and the holder.
 */
package app.callbacks

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener
import com.zennevan.Model.EntranceEffectModel
import com.zennevan.R
import kotlinx.android.synthetic.main.item_entrance_effect.view.*
import unnamed.EntranceEffectActionListener
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class EntranceEffectAdapter: RecyclerView.Adapter<EntranceEffectAdapter.EntranceEffectViewHolder> {

    /**
     * Backing list, stored by reference, so changes the caller makes show up after a notify call.
     */
    var items: ArrayList<EntranceEffectModel>? = null
    var listener: RecyclerItemListener? = null

    constructor()
    constructor(items: ArrayList<EntranceEffectModel>, itemViewClickListener: RecyclerItemListener) {
        this.items = items
        this.listener = itemViewClickListener
    }
    inner class EntranceEffectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Throws if items is still null, so after the no-argument constructor, items must be set
     * before RecyclerView asks for a count.
     */
    override fun getItemCount(): Int = items!!.size
    override fun onBindViewHolder(holder: EntranceEffectViewHolder, position: Int) {
        val entranceModel = items?.get(position)
        entranceModel?.let {

            // Any expiry date other than an empty string selects the renew layout; an empty one
            // selects the coin layout below.
            if(entranceModel.entrance_effect_expiry_date != "") {

                holder.itemView.groupRenew.visibility = View.VISIBLE
                holder.itemView.constCoins.visibility = View.GONE
                holder.itemView.tvCoinsCountRenew.text =
                    entranceModel.entrance_effect_price.toString()

                // expiry date arrives as yyyy-MM-dd and is shown as dd MMM, yyyy
                val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val outputFormat = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault())
                var expiryDate = ""
                // If parsing fails, the error is logged and expiryDate stays empty, so the label
                // reads just "Expired on ".
                try {
                    val date = inputFormat.parse(entranceModel.entrance_effect_expiry_date)
                    expiryDate = outputFormat.format(date!!)
                } catch (e: Exception) {
                    Log.e("Lumora == ", "Exception == " + e.message)
                }
                holder.itemView.tvDate.text = "Expired on " + expiryDate

                // Mode 0 goes with the renew button here, and mode 1 with the coin block below;
                // both carry the same position, model and holder.
                holder.itemView.tvRenew.setOnClickListener(
                    EntranceEffectActionListener(0, position, this, entranceModel, holder))
            } else {
                holder.itemView.constCoins.visibility = View.VISIBLE
                holder.itemView.groupRenew.visibility = View.GONE
                holder.itemView.tvCoinsCount.text =
                    entranceModel.entrance_effect_price.toString()

                // The whole coin block, not just its text, takes the click.
                holder.itemView.constCoins.setOnClickListener(
                    EntranceEffectActionListener(1, position, this, entranceModel, holder))

            }

            // Effect ids 1 to 9 each have their own drawable; any other id, including 0 or a
            // negative, shows the default image.
            holder.itemView.ivEntranceEffect.setImageResource(
                when (entranceModel.entrance_effect_id) {
                    1 -> R.drawable.entrance_effect_1
                    2 -> R.drawable.entrance_effect_2
                    3 -> R.drawable.entrance_effect_3
                    4 -> R.drawable.entrance_effect_4
                    5 -> R.drawable.entrance_effect_5
                    6 -> R.drawable.entrance_effect_6
                    7 -> R.drawable.entrance_effect_7
                    8 -> R.drawable.entrance_effect_8
                    9 -> R.drawable.entrance_effect_9
                    else -> R.drawable.entrance_effect_default


                }
            )

            holder.itemView.tvEntranceEffectName.text = "${entranceModel.entrance_effect_name}"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntranceEffectViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_entrance_effect, parent, false)
        return EntranceEffectViewHolder(view)
    }
}
