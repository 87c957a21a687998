/*
 * Click listener that closes the CoinsHistoryActivity it was built with.
 */
package app.callbacks

import android.view.View
import com.zennevan.CoinsHistoryActivity

class FinishOnClickListener internal constructor(private val activity: CoinsHistoryActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.finish()
    }
}
