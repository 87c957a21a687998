/*
 * Shows a message in a borderless, untitled dialog that dismisses itself when the close icon is
 * tapped, with no callback to the caller. It uses the same layout as CloseableAlertDialog, and the
 * message is applied once, in onCreate.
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

abstract class DismissableAlertDialog(context: Context, message1: String) :
    Dialog(context) {

    var message = message1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_for_alert_with_close)

        (findViewById<View>(R.id.tvMessage) as AppCompatTextView).text = message
        findViewById<View>(R.id.imgClose).setOnClickListener { dismiss() }
    }

}
