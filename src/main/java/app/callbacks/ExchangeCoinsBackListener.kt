/*
 * Click listener that finishes the given ExchangeCoinsActivity when its view is clicked.
 */
package app.callbacks

import android.view.View
import com.zennevan.ExchangeCoinsActivity

class ExchangeCoinsBackListener(val context: ExchangeCoinsActivity): View.OnClickListener {
    override fun onClick(view: View?) {
        context.finish()
    }
}
