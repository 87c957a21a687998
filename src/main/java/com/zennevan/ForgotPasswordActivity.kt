/*
 * Collects an email address for password recovery, checks it locally and sends a forgotPassword
 * request over the socket connection. The send button runs the checks in order, emptiness first
 * and then format, and sends only when both pass. The reply comes back through onMessageReceived,
 * which shows a confirmation dialog on success or the server's message otherwise. Touching the
 * background layout hides the soft keyboard.
 */
package com.zennevan

import android.os.Bundle
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.callbacks.BaseActivity
import app.callbacks.SendPasswordDialog
import app.util.CustomDialog
import app.util2.TextHelper
import org.json.JSONObject

class ForgotPasswordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        val actionbarImage = findViewById<AppCompatImageView>(R.id.back_icon)
        actionbarImage.visibility = View.VISIBLE
        val backIcon = findViewById<AppCompatImageView>(R.id.back_icon)
        backIcon.setOnClickListener(
            View.OnClickListener {
                onBackPressed()
            }
        )

        val actionbarTitle =  findViewById<AppCompatTextView>(R.id.actionbar_title)
        actionbarTitle.setText(getString(R.string.forgotpassword))
        val sendpsd =  findViewById<AppCompatButton>(R.id.sendpsd)
        sendpsd.setOnClickListener {
            val email = findViewById<AppCompatEditText>(R.id.email)
            // Checks the untrimmed text. A whitespace-only entry such as three spaces passes this
            // check, trims to empty in the next branch, fails the pattern and gets "Please enter
            // valid email".
            if (email.getText().toString().length == 0) {
                val alert = CustomDialog(this, "", "Please enter email" , this, android.R.style.Theme_Translucent_NoTitleBar, "",
                    "Please enter email")
                alert.setCancelable(true)
                alert.show()
            } else {
                val email =  findViewById<AppCompatEditText>(R.id.email).text.toString().trim()
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

                    val alert = CustomDialog(this, "", "Please enter valid email" , this, android.R.style.Theme_Translucent_NoTitleBar, "",
                        "Please enter valid email")
                    alert.setCancelable(true)
                    alert.show()
                } else {

                    val j = JSONObject()
                    // The field is read and trimmed again, giving the same value that was checked
                    // unless the text changed in between.
                    j.put("email", findViewById<AppCompatEditText>(R.id.email).text.toString().trim())
                    // The progress flag is on, and the activity is passed so the reply is
                    // delivered to onMessageReceived.
                    socketManager?.emit(
                        "forgotPassword",
                        "response",
                        j,
                        true,
                        false,
                        this
                    )
                }
            }
        }


        // Any touch on the background hides the keyboard. Returning true consumes the event, so
        // the layout does no further handling of it.
        findViewById<ConstraintLayout>(R.id.mainLayout).setOnTouchListener(object :
            View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                try {
                    val inputManager = this@ForgotPasswordActivity
                        .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(
                        v.windowToken,
                        0
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
        })
    }

    /**
     * Only forgotPassword replies are handled; code 1 means the reset email was accepted.
     */
    override fun onMessageReceived(response: String, tag: String) {
        val json = TextHelper.validateAndParseJson(
            response, "response", tag, "responseTag", response, "response", tag, "responseTag",
            "response == ", "Tag", response, "value", "response == ", response, response
        )
        val code = json.getInt("code")
        val methodName: String = json.getString("method_name")
        when (methodName) {
            "forgotPassword" -> {
                // Dialogs and toasts must be shown on the main thread.
                runOnUiThread {
                    if (code == 1) {
                        val title: String =
                            getString(R.string.forgotpassword)
                        val messages: String = getString(R.string.sendpsd)
                        val alert = SendPasswordDialog(this, this, android.R.style.Theme_Translucent_NoTitleBar, title, messages)
                        alert.setCancelable(true)
                        alert.show()

                    } else {
                        // A failure reply must carry message, since getString throws JSONException
                        // when the key is absent.
                        val message = json.getString("message")
                        Toast.makeText(
                            this,
                            message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }
}
