/*
 * Login dialog used from a LiveVideoStreamActivity: cancelling it does nothing, and a confirmed
 * email is handed to LiveVideoStreamActivity.requestEmailCheck together with that activity.
 */
package app.livestream.callbacks

import android.content.Context

import app.dialog.LoginDialogBase
import com.zennevan.livestream.ui.LiveVideoStreamActivity

class StreamInviteCallback(private val activity: LiveVideoStreamActivity,
                           context: Context,
                           id: Int,
                           cancelable: Boolean) :
    LoginDialogBase(context, cancelable) {
    override fun onCancel() {}
    
    override fun onEmailConfirmed(email: String) {
        LiveVideoStreamActivity.requestEmailCheck(activity, email)
    }
}
