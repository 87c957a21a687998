/*
 * Cancel button of the location rationale dialog; it only dismisses, requesting nothing.
 */
package app.util

import android.content.DialogInterface

object LocationPermissionCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }
}
