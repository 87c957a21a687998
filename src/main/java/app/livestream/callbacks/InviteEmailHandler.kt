/*
 * Email dialog for LiveAudioStreamActivity: cancelling does nothing, and a confirmed email is
 * passed to the activity's static sendEmailCheck.
 */
package app.livestream.callbacks

import android.content.Context
import app.dialog.LoginDialogBase
import com.zennevan.livestream.ui.LiveAudioStreamActivity

class InviteEmailHandler(private val activity: LiveAudioStreamActivity, context: Context, themeId: Int, isTable: Boolean) : LoginDialogBase(context, isTable)
{
    override fun onCancel() {
    }

    override fun onEmailConfirmed(email: String) {
        LiveAudioStreamActivity.sendEmailCheck(activity, email)
    }
}
