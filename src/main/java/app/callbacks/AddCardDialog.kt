package app.callbacks

import android.content.Context
import com.zennevan.AddCardDetailsActivity
import app.callbacks.dialog.ConfirmDialog

/**
 * Exposes the activity to dialog handlers; the labels pass unchanged to ConfirmDialog.
 */
class AddCardDialog (
    val activity: AddCardDetailsActivity, title: String, context: Context,
    labelYes:String, labelNo:String
) : ConfirmDialog(context, labelYes, labelNo)
