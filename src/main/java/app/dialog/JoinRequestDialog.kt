/*
 * A full-screen yes/no dialog that shows the given title and message and reports the user's choice
 * to a subclass through onConfirm or onCancel.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.R

abstract class JoinRequestDialog(context: Context, title1:String, message1:String):Dialog(context) {

    var title:String = title1
    var message:String = message1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Fills the whole window; the transparent background means only the layout's own drawing
        // shows.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_request_broadcasting)
        findViewById<AppCompatTextView>(R.id.tvMessage).text = message
        findViewById<AppCompatTextView>(R.id.tvTitle).text = title
        // Each button dismisses the dialog first and then calls its subclass hook.
        findViewById<AppCompatTextView>(R.id.tvYes).setOnClickListener {
            dismiss()
            onConfirm()
        }

        findViewById<AppCompatTextView>(R.id.tvNo).setOnClickListener {
            dismiss()
            onCancel()
        }
    }


    /**
     * Renames the buttons to Continue and Cancel. The views come from the layout set in onCreate,
     * so call this only after the dialog has been created.
     */
    fun setButtonLabels(){
        findViewById<AppCompatTextView>(R.id.tvYes).text = "Continue"
        findViewById<AppCompatTextView>(R.id.tvNo).text = "Cancel"
    }

    abstract fun onConfirm()
    abstract fun onCancel()
}
