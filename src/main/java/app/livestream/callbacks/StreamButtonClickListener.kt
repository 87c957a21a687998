/*
 * On click, it always dismisses the popup, then opens the join requests dialog only for a user
 * with role 1 who is also the main broadcaster.
 */
package app.livestream.callbacks

import android.view.View
import com.zennevan.livestream.ui.LiveVideoStreamActivity

class StreamButtonClickListener(private val activity: LiveVideoStreamActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.dismissPopup()
        if (activity.userRole == 1) {
            if (activity.isMainBroadcaster) activity.showJoinRequestsDialog()
        }
    }
}
