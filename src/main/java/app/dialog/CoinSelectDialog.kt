/*
 * Presents coin packages as a four-column grid in a bottom sheet under the current balance, and
 * reports the chosen package to a subclass. onCreate builds a CoinsAdapter over coins, and that
 * adapter keeps the selection. The recharge button reads the selected position, passes the
 * matching entry of coins to onCoinSelected and closes the sheet. If nothing is selected it shows
 * a toast and leaves the sheet open. The adapter is built from coins, so its positions index that
 * same list.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zennevan.Model.MoneyToCoinRelationModel
import com.zennevan.R
import app.callbacks.BaseActivity
import app.adapters.CoinsAdapter
import app.decoration.GridSpacingItemDecoration
import app.util2.TextHelper

abstract class CoinSelectDialog(context: BaseActivity, themeResId: Int, total_coins: String,moneyToCoinRelationModel : ArrayList<MoneyToCoinRelationModel>) :
    BottomSheetDialog(context, themeResId) {

    var activity: BaseActivity? = context
    var coins = moneyToCoinRelationModel
    var coinAdapter: CoinsAdapter? = null
    var totalCoins = total_coins
    var layoutManager: LinearLayoutManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // The dim flag is set but with an amount of 0, so the screen behind the sheet is not
        // darkened.
        window?.setDimAmount(0f)

        setContentView(R.layout.dialog_for_select_coins)
        // Called after setContentView so the sheet spans the full width while its height follows
        // its content.
        window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )



        (findViewById<View>(R.id.tvCointBalance) as TextView).text = totalCoins
        // Four columns; the spacing decoration below is given the same span count of 4, and the
        // two must stay equal for the spacing to line up.
        layoutManager = GridLayoutManager(activity!!, 4, LinearLayoutManager.VERTICAL, false)



        findViewById<RecyclerView>(R.id.rvCoins)
            .addItemDecoration(GridSpacingItemDecoration(4, 10, true))

        findViewById<RecyclerView>(R.id.rvCoins).layoutManager = layoutManager
        coinAdapter = CoinsAdapter(activity!!,
            coins)

        findViewById<RecyclerView>(R.id.rvCoins).adapter = coinAdapter

        findViewById<Button>(R.id.btnRecharge).setOnClickListener {
            // The adapter is assigned just above, so this check only matters if the listener
            // outlives it.
            if (coinAdapter != null) {
                // -1 means no coin package has been selected yet
                if(coinAdapter?.getSelectPosition()!= -1){

                    // The selected position is an index into coins, the list the adapter was built
                    // from, so the selected entry is the package the user tapped.
                    onCoinSelected(coins[coinAdapter?.getSelectPosition()!!])
                    dismiss()

                }else{
                    TextHelper.showToastChecked(activity!!, "context", "Please select coins for recharge", "message", activity!!, "Please select coins for recharge", Toast.LENGTH_SHORT)


                }
            }
        }



    }

    /**
     * Receives the selected package; the sheet is dismissed right after this returns.
     */
    abstract fun onCoinSelected(coin: MoneyToCoinRelationModel)
}
