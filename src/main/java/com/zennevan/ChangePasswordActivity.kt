/*
 * Lets the user change their password. The submit button runs a fixed chain of field checks and
 * shows a dialog for the first one that fails. Only when every check passes does it send MD5
 * hashes of the old and new passwords to the server over the socket. onMessageReceived handles the
 * reply, shows its message and closes the screen. Touching anywhere on the main layout hides the
 * keyboard.
 */
package com.zennevan

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.callbacks.BaseActivity
import app.util.Utils
import org.json.JSONObject

class ChangePasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        findViewById<AppCompatImageView>(R.id.back_icon).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_actionbar_title).visibility= View.VISIBLE
        findViewById<TextView>(R.id.tv_actionbar_title).setText(getString(R.string.change_password))
        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener { onBackPressed() }

        // Returning true consumes the touch, so the layout does nothing further with it.
        findViewById<ConstraintLayout>(R.id.mainLayout).setOnTouchListener { v, event ->
            val view = v!!
            try {
                val inputManager = getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                inputManager.hideSoftInputFromWindow(
                    view.windowToken,0
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            true
        }

        findViewById<AppCompatButton>(R.id.btnSubmit).setOnClickListener {
            // The emptiness checks use the raw text length. A field that holds only spaces passes
            // them and is judged later in trimmed form.
            if (findViewById<AppCompatEditText>(R.id.edtOldPassword).length() == 0) {
                Utils.showDialog(this, "", getString(R.string.enter_oldpassword))
            }
            else if (findViewById<AppCompatEditText>(R.id.edtNewPassword).length() == 0) {
                Utils.showDialog(this, "", getString(R.string.enter_newpassword))

            } else if(!Utils.isPasswordLengthValid(findViewById<AppCompatEditText>(R.id.edtNewPassword).getText().toString().trim())){
                Utils.showDialog(this, "", getString(R.string.valid_newpassword))
            }
            else if (findViewById<AppCompatEditText>(R.id.edtConfirmPassword).length() == 0) {
                Utils.showDialog(this, "", getString(R.string.enter_confirmpassword))

            } else if (findViewById<AppCompatEditText>(R.id.edtConfirmPassword).getText().toString().trim() != findViewById<AppCompatEditText>(R.id.edtNewPassword).getText().toString().trim()) {
                Utils.showDialog(this, "", getString(R.string.confimpass_pass_same1))
            }
            else {
                //call api

                val request = JSONObject()

                // Only the hashes of the trimmed values are sent; the confirm field never leaves
                // the device.
                request.put("old_password", Utils.md5Hash(findViewById<AppCompatEditText>(R.id.edtOldPassword).getText().toString().trim()))
                request.put("new_password", Utils.md5Hash(findViewById<AppCompatEditText>(R.id.edtNewPassword).getText().toString().trim()))

                socketManager?.emit("changePassword", "response", request, true, false,this)

            }
        }
    }

    override fun onMessageReceived(response: String, responseTag: String) {
        super.onMessageReceived(response, responseTag)

        Log.d("response == ", response)
        val res = JSONObject(response)
        // getInt still throws if "code" is absent, but its value is unused. Because of that, any
        // changePassword reply shows the message and closes the screen.
        res.getInt("code")
        when (res.getString("method_name")) {

            "changePassword" -> {

                // Posts the toast and finish to the main thread whenever the reply arrives on
                // another thread.
                runOnUiThread {
                    Toast.makeText(
                        this,
                        res.getString("message"), Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            }
        }
    }
}
