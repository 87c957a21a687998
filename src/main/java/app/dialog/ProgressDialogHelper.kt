/*
 * Wraps a single transparent, undimmed, untitled Dialog that is built once in init. showProgress
 * sets progress_layout as its content and shows it, dismissDialog closes it, and isShowing reports
 * whether it is up. The same dialog is reused on every call.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import com.zennevan.R
import app.util2.TextHelper

class ProgressDialogHelper(context : Context ) {
    private var dialog: Dialog? = null


    init {
        dialog = Dialog(context)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


    }

     fun dismissDialog(){

        if (dialog != null) {
            // cancel() already dismisses the dialog and notifies any cancel listener, so the
            // dismiss() that follows has nothing left to close.
            dialog!!.cancel()
            dialog!!.dismiss()
        }

    }

    fun isShowing() : Boolean?{

        return dialog!!.isShowing

    }

     fun showProgress(cancelable: Boolean?){
        try {
            // cancelable must be non-null; otherwise the !! throws, the catch below only logs it,
            // and the progress dialog is not shown.
            dialog?.setCancelable(cancelable!!)
            dialog?.setContentView(R.layout.progress_layout)
            dialog?.show()
        } catch (e: Exception) {
            TextHelper.logExceptionMessage(e, TextHelper.newBuilderFrom("context error == "), "value", "Vendra == ")
        }


    }
}
