/*
 * An OkAlertDialog on context1 with title and message1, whose OK-click hook has an empty body.
 */
package app.util

import android.content.Context
import app.dialog.OkAlertDialog

class CustomDialog(context: Context, message: String, message2: String, context1: Context, titleRes: Int, title: String, message1: String): OkAlertDialog(context1, title, message1) {
    override fun onOkClicked() {

    }
}
