/*
 * Cancel button of the image-picker settings dialog; it only dismisses.
 */
package app.util

import android.content.DialogInterface

object SettingsCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }
}
