package app.callbacks

import android.app.Activity
import android.content.Context
import app.dialog.OkAlertDialog

/**
 * Tells that the new password was sent; OK closes the screen that asked for it.
 */
class SendPasswordDialog(private val activity: Activity, context: Context, themeResId: Int, title: String, message: String) :
    OkAlertDialog(context, title, message) {
    override fun onOkClicked() {
        activity.finish()
    }
}
