/*
 * Cancel button of the image-picker rationale dialog; it dismisses without requesting anything.
 */
package app.util

import android.content.DialogInterface

object PermissionCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }
}
