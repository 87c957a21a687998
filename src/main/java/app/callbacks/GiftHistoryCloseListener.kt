/*
 * Closes the gift history activity by finishing it whenever the bound view is clicked.
 */
package app.callbacks

import android.view.View
import com.zennevan.GiftHistoryActivity

class GiftHistoryCloseListener(private val activity: GiftHistoryActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.finish()
    }
}
