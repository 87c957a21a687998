/*
 * Click handler that always closes the activity's popup, and only when userRole is 1 also opens
 * the join requests dialog.
 */
package app.livestream.callbacks

import android.view.View
import com.zennevan.livestream.ui.LiveAudioStreamActivity

class StreamControlClickListener(val activity: LiveAudioStreamActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.dismissPopup()
        if (activity.userRole == 1) {
            activity.showJoinRequestsDialog()
        }
    }
}
