/*
 * Dismisses the dialog for any button it is attached to. dialog must be non-null or the !! throws.
 */
package com.zennevan.livestream.ui

import android.content.DialogInterface

object CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
