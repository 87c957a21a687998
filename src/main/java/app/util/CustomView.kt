/*
 * A DismissableAlertDialog created on context1 with the given title.
 */
package app.util

import android.content.Context
import app.dialog.DismissableAlertDialog

class CustomView(context: Context, message2: String, context1: Context, title: String): DismissableAlertDialog(context1, title)
