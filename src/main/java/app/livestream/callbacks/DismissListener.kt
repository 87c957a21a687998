/*
 * Dialog button listener that closes its dialog whichever button was pressed.
 */
package app.livestream.callbacks

import android.content.DialogInterface

object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
