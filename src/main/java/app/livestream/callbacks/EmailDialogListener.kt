/*
 * Login dialog that passes a confirmed email, with the owning fragment, to
 * AudioStreamingFragment.sendEmailCheck; cancelling does nothing.
 */
package app.livestream.callbacks

import android.content.Context
import app.dialog.LoginDialogBase

class EmailDialogListener(private val owner: AudioStreamingFragment, context: Context, themeResId: Int, cancelable: Boolean) : LoginDialogBase(context, cancelable) {
    override fun onEmailConfirmed(email: String) {
        AudioStreamingFragment.sendEmailCheck(owner, email)
    }

    override fun onCancel() {
    }
}
