package com.zennevan.dialog

import android.content.Context
import app.dialog.OtpVerifyDialog

/**
 * The email form of OtpVerifyDialog: the code sent to [email] is handed to [onCodeEntered].
 */
open class OtpVerifyEmailDialog(context: Context, email: String, private val onCodeEntered: (String, String) -> Unit) :
    OtpVerifyDialog(context, "", "", "", true, email) {

    override fun onOtpConfirmed(phoneNumber: String, countryCode: String, otp: String) {
    }

    override fun onEmailConfirmed(email: String, code: String) {
        onCodeEntered(email, code)
    }

    override fun onCancel() {
    }
}
