package app.callbacks

import android.content.Context
import com.zennevan.AddCardDetailsActivity
import app.dialog.SimpleMessageDialog

/**
 * Exposes the activity to dialog handlers; the labels pass unchanged to SimpleMessageDialog.
 */
class AddCardDialog (
    val activity: AddCardDetailsActivity, title: String, context: Context,
    labelYes:String, labelNo:String
) : SimpleMessageDialog(context, labelYes, labelNo)
