/*
 * Handles a tap on one gift in the gift grid. Selecting a gift requires enough coins. If there are
 * enough, it clears the selection and quantity of every gift on all pages of sender.chunkGifts,
 * sets the tapped gift's quantity to one, and shows the balance minus its price. After that, both
 * adapters are refreshed, and the tile's selected state is toggled against gift.element and copied
 * back into it. A deselected gift returns to quantity zero and the full balance. The quantity
 * label then shows this gift's quantity.
 */
package app.dialog

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.GiftSenderBase.GiftAdapter
import com.zennevan.Model.GiftModel
import com.zennevan.R
import kotlin.jvm.internal.Ref

class GiftItemClickListener(
    val adapter: GiftAdapter,
    val position: Int,
    val holder: GiftAdapter.GiftViewHolder,
    val gift: Ref.ObjectRef<GiftModel>
) : View.OnClickListener {
    override fun onClick(v: View?) {

        // A gift that is already selected skips the coin check and falls through to the toggle
        // below.
        if(!adapter.gifts!![position].isSelected){
            // With 100 coins, a gift priced 30 passes and one priced 120 shows "Insufficient
            // funds". With 0 coins, every gift is refused, even one priced 0.
            if(adapter.sender.totalCoins>0 && (adapter.sender.totalCoins - adapter.gifts!![position].gift_price.toInt())>=0){
                // Clears every page so that only one gift stays selected across the whole pager.
                for(afar in 0 until adapter.sender.chunkGifts.size){
                    for(bc in 0 until adapter.sender.chunkGifts[afar].size){
                        adapter.sender.chunkGifts[afar][bc].isSelected=false
                        adapter.sender.chunkGifts[afar][bc].gift_quantity="0"
                    }
                }
                adapter.gifts!![position].gift_quantity = "1"
                adapter.sender.apply {

                    val remains = totalCoins.toString()
                    val priceForGift = adapter.gifts!![position].gift_price.toInt()
                    // totalCoins keeps its value; only the label shows the deduction. A 30-coin
                    // gift from 100 shows 70 while totalCoins stays 100.
                    totalCoins = remains.toInt()

                    findViewById<TextView>(R.id.tvCointBalance).setText((remains.toInt() - priceForGift).toString())
                }


            }else {
                Toast.makeText(adapter.context, "Insufficient funds", Toast.LENGTH_SHORT).show()
                return
            }
        }
        adapter.sender.apply { pagerAdapter?.notifyDataSetChanged() }
        adapter.notifyDataSetChanged()
        adapter.sender.apply { pagerAdapter?.notifyDataSetChanged() }

        holder.itemView.apply {
            var mainLayout=findViewById<ConstraintLayout>(R.id.mainLayout)
            // The new state is the opposite of gift.element's flag, not of the view's own current
            // state.
            mainLayout.isSelected = !gift.element.isSelected
        }

        gift.element.isSelected=holder.itemView.findViewById<ConstraintLayout>(R.id.mainLayout).isSelected
        adapter.sender.apply {
           // On deselect, the label goes back to the undeducted totalCoins, for example 100 again.
           if(!gift.element.isSelected){
               adapter.gifts!![position].gift_quantity = "0"
               findViewById<TextView>(R.id.tvCointBalance).setText(totalCoins.toString())
           }
           findViewById<TextView>(R.id.tvQty).setText(adapter.gifts!![position].gift_quantity)
        }
    }
}
