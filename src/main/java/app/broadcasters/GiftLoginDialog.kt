/*
 * Login dialog that passes a confirmed email to the stream fragment's email check, while
 * cancelling does nothing.
 */
package app.broadcasters

import android.content.Context
import app.dialog.LoginDialogBase

class GiftLoginDialog(private val streamFragment: SingleLiveStreamFragment, context: Context, theme: Int, cancelable: Boolean) :
    LoginDialogBase(context, cancelable) {

    override fun onEmailConfirmed(email: String) {
        streamFragment.checkEmail(email)
    }

    override fun onCancel() {
    }
}
