/*
 * Full-screen dialog showing a title and message. OK dismisses it and finishes the activity
 * exposed by the AddCardDialog subclass, so closing the message also closes that screen.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import app.callbacks.AddCardDialog
import com.zennevan.R
import kotlinx.android.synthetic.main.dialog_simple_dialog.*

abstract class SimpleMessageDialog(context: Context, private val title: String, private val message: String) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_simple_dialog)
        tvMessage.text = message
        tvTitle.text = title
        tvOk.setOnClickListener {
            dismiss()
            (this@SimpleMessageDialog as AddCardDialog).activity.finish()
        }
    }
}
