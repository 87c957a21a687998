/*
 * Shows a message with an OK button in a borderless, untitled dialog and tells a subclass when OK
 * is tapped. The message is read once, in onCreate.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.R

abstract class OkAlertDialog(context: Context, title1: String, message1: String) :
    Dialog(context) {

    var message = message1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_for_alert)

        (findViewById<View>(R.id.tvMessage) as AppCompatTextView).text = message
        (findViewById<View>(R.id.tvOk) as AppCompatTextView).setOnClickListener {
            // Dismissing first means onOkClicked runs with this dialog already closing, so the
            // callback can open another dialog or leave the screen.
            dismiss()
            onOkClicked()
        }
    }

    /**
     * Called once per tap on OK, after the dismiss call.
     */
    abstract fun onOkClicked()

}
