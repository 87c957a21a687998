/*
 * Click listener that finishes the given CashOutRequestActivity, closing that screen on any click.
 */
package app.callbacks

import android.view.View
import com.zennevan.CashOutRequestActivity

class CashOutRequestBackListener(val context:CashOutRequestActivity): View.OnClickListener {
    override fun onClick(view: View?) {
        context.finish()
    }
}
