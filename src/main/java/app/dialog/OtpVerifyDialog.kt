/*
 * Asks the user for a verification code in one of two modes set by isEmailMode. Email mode shows
 * etEmail with the email message; otherwise etOtp is shown with the other message. Confirm
 * validates the input and passes it to the subclass through onEmailConfirmed or onOtpConfirmed,
 * but does not dismiss, so closing is left to the subclass. Cancel calls onCancel and then
 * dismisses.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Toast
import com.zennevan.R
import kotlinx.android.synthetic.main.dialog_for_otp_email_verification_code.*

abstract class OtpVerifyDialog(private val context: Context, var otp: String, private val countryCode: String, private val phoneNumber: String, private val isEmailMode: Boolean, private val email: String) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_for_otp_email_verification_code)
        // Both branches set the same title; they differ only in the message and in which input
        // field is visible.
        if (isEmailMode) {
            tvTitle.text = "Verification"
            tvMainSubject.text = context!!.resources.getString(R.string.verification_message_email)
            etOtp.visibility = View.GONE
            etEmail.visibility = View.VISIBLE
        } else {
            tvTitle.text = "Verification"
            tvMainSubject.text = context!!.resources.getString(R.string.verification_message)
            etOtp.visibility = View.VISIBLE
            etEmail.visibility = View.GONE
        }
        tvConfirm.setOnClickListener {
            if (isEmailMode) {
                // Email codes are only length-checked here: " 12345 " trims to five characters and
                // passes, and checking the value is left to onEmailConfirmed.
                if (etEmail.text.toString().trim().length == 5) {
                    onEmailConfirmed(email, etEmail.text.toString().trim())
                } else {
                    Toast.makeText(context, "Enter valid verification code", Toast.LENGTH_SHORT).show()
                }
            } else if (etOtp.text.toString().trim().length == 4 && etOtp.text.toString().trim() == otp) {
                onOtpConfirmed(phoneNumber, countryCode, etOtp.text.toString().trim())
            } else {
                Toast.makeText(context, "Enter valid otp", Toast.LENGTH_SHORT).show()
            }
        }
        tvCancel.setOnClickListener {
            // onCancel runs before dismiss, so the subclass sees the dialog still showing.
            onCancel()
            dismiss()
        }
    }

    // Subclasses supply these callbacks; the dialog calls each one only after its own check
    // passes.
    abstract fun onOtpConfirmed(phoneNumber: String, countryCode: String, otp: String)
    abstract fun onEmailConfirmed(email: String, code: String)
    abstract fun onCancel()
}
