/*
 * Routes any click on the bound view to the cash-out transfer history activity's back-press
 * handling.
 */
package app.callbacks

import android.view.View
import com.zennevan.CashoutTransferHistoryActivity

class CashoutHistoryBackListener(private val activity: CashoutTransferHistoryActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
