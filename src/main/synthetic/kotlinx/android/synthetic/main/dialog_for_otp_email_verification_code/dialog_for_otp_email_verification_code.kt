/*
 * Dialog extensions for the code-entry dialog's texts, code and email inputs and two actions, each
 * refetched by id and asserted with !! on every read.
 */
package kotlinx.android.synthetic.main.dialog_for_otp_email_verification_code

import android.app.Dialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.R

val Dialog.tvTitle: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tvTitle)!!
val Dialog.tvMainSubject: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tvMainSubject)!!
/**
 * etOtp is a plain AppCompatEditText here but a PinEntryEditText in the mobile verification
 * package.
 */
val Dialog.etOtp: AppCompatEditText get() = findViewById<AppCompatEditText>(R.id.etOtp)!!
val Dialog.etEmail: AppCompatEditText get() = findViewById<AppCompatEditText>(R.id.etEmail)!!
val Dialog.tvCancel: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tvCancel)!!
val Dialog.tvConfirm: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tvConfirm)!!
