/*
 * Click listener that finishes the given CashoutActivity whenever its view is clicked.
 */
package app.callbacks

import android.view.View
import com.zennevan.CashoutActivity

class CashoutBackListener(val context: CashoutActivity): View.OnClickListener {
    override fun onClick(view: View?) {
        context.finish()
    }
}
