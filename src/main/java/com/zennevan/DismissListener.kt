/*
 * Shared dialog button listener that only dismisses the dialog it was clicked in.
 */
package com.zennevan

import android.content.DialogInterface

object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
