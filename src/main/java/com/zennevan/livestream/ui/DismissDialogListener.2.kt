package com.zennevan.livestream.ui

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    /**
     * One shared listener for any dialog. It closes that dialog whichever button was pressed.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
