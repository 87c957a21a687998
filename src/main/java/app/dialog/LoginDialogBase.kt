/*
 * Reuses a shared mobile-or-email layout to collect only an email address. onCreate hides the
 * mobile row and the clickable subject, shows the email field, and relabels the title and the
 * cancel button. Confirm checks the trimmed text first for emptiness and then against
 * Patterns.EMAIL_ADDRESS, showing a toast when either check fails. Otherwise it hands the address
 * to onEmailConfirmed and dismisses, while Cancel calls onCancel and then dismisses.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.R

abstract class LoginDialogBase(
    context: Context,
    cancelable: Boolean
) : Dialog(context) {

    /**
     * The toasts use this context, and the !! on it throws if it has been set to null.
     */
    var dialogContext: Context? = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        setContentView(R.layout.dialog_for_mobile_number_email)

        findViewById<AppCompatTextView>(R.id.tvMainSubject).text =
            "Provide your email"
        // The layout holds both the mobile and the email inputs, and these lines switch it into
        // email-only mode.
        findViewById<LinearLayout>(R.id.linearMobile).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tvClickableSubject).visibility= View.GONE

        findViewById<AppCompatEditText>(R.id.email).visibility= View.VISIBLE

        findViewById<AppCompatTextView>(R.id.tvCancel).text = "Cancel"

        findViewById<AppCompatTextView>(R.id.tvConfirm).setOnClickListener {
            val email = findViewById<AppCompatEditText>(R.id.email).text.toString().trim()
            if (email.isEmpty()) {
                Toast.makeText(dialogContext!!, "Please enter email", Toast.LENGTH_SHORT).show()
            } else if (!Patterns.EMAIL_ADDRESS.matcher(
                    findViewById<AppCompatEditText>(R.id.email).text.toString().trim()
                ).matches()
            ) {
                Toast.makeText(dialogContext!!, "Please enter valid email", Toast.LENGTH_SHORT)
                    .show()
            } else {
                // The field is read and trimmed again here, which gives the same text that passed
                // both checks.
                onEmailConfirmed(findViewById<AppCompatEditText>(R.id.email).text.toString().trim())
                dismiss()
            }
        }

        // Cancel notifies the subclass before closing, just as confirm does.
        findViewById<AppCompatTextView>(R.id.tvCancel).setOnClickListener {
            onCancel()
            dismiss()
        }
    }

    abstract fun onEmailConfirmed(email:String)
    abstract fun onCancel()
}
