/*
 * Login dialog for the coin wallet. A confirmed email is stored on the owner and sent to the
 * server in a checkEmail request with flag "2". Cancelling does nothing.
 */
package app.broadcasters

import android.content.Context
import app.dialog.LoginDialogBase
import app.util2.TextHelper

class EmailCheckCallback(private val owner: WalletCoinsFragment, host: Context, paymentMethod: Int, showCancel: Boolean) : LoginDialogBase(host, showCancel) {
    override fun onEmailConfirmed(email: String) {
        owner.email = email

        val json = TextHelper.newJsonPairs("email", email,"flag","2")

        if (owner.socketManager != null) {
            owner.socketManager!!.emit("checkEmail", "response", json, true, false, owner)
        }
    }

    override fun onCancel() {
        //Do nothing
    }
}
