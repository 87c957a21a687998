/*
 * Lets the user choose a password and sends it to the server as an MD5 hex digest. The submit
 * button checks, in order, that the password is not empty, that the confirmation is not empty, and
 * that both match after trimming, showing a dialog for the first check that fails. Only when all
 * pass is a setPassword request emitted through the shared socketManager, with this activity as
 * the reply target. The reply arrives in onMessageReceived, which reports the outcome to the
 * calling activity through the isPasswordSet extra.
 */
package com.zennevan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import app.callbacks.BaseActivity
import app.util.CustomDialog
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import org.json.JSONObject

class SetPasswordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_password)
        findViewById<AppCompatImageView>(R.id.back_icon).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_actionbar_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_actionbar_title).text = getString(R.string.set_password)

        // The emptiness checks use the raw field length, while the match check compares trimmed
        // text.
        findViewById<AppCompatButton>(R.id.btnSubmit).setOnClickListener {

            if (findViewById<AppCompatEditText>(R.id.edtPassword).length() == 0) {
                CustomDialog(
                    this,
                    "",
                    getString(R.string.enter_password),
                    this,
                    android.R.style.Theme_Translucent_NoTitleBar,
                    "",
                    getString(R.string.enter_password)
                ).apply {
                    setCancelable(true)
                    show()
                }
            } else if (findViewById<AppCompatEditText>(R.id.edtConfirmPassword).length() == 0) {
                CustomDialog(
                    this,
                    "",
                    getString(R.string.enter_confirmpassword),
                    this,
                    android.R.style.Theme_Translucent_NoTitleBar,
                    "",
                    getString(R.string.enter_confirmpassword)
                ).apply {
                    setCancelable(true)
                    show()
                }
            } else if (findViewById<AppCompatEditText>(R.id.edtConfirmPassword).text.toString().trim() != findViewById<AppCompatEditText>(
                    R.id.edtPassword
                ).text.toString().trim()
            ) {
                CustomDialog(
                    this,
                    "",
                    getString(R.string.confimpass_pass_same),
                    this,
                    android.R.style.Theme_Translucent_NoTitleBar,
                    "",
                    getString(R.string.confimpass_pass_same)
                ).apply {
                    setCancelable(true)
                    show()

                }
            } else {
                val obj = JSONObject()
                // Only the digest goes in the payload; if MD5 cannot be loaded, encrypeMD5 returns
                // an empty string and that is sent instead.
                obj.put("password", encrypeMD5(findViewById<AppCompatEditText>(R.id.edtPassword).text.toString().trim()))

                // Nothing is sent if socketManager is null; the reply is handled in
                // onMessageReceived under method_name setPassword.
                socketManager?.emit("setPassword", "response", obj, true, false, this)
            }
        }
    }

    /**
     * getInt and getString throw JSONException if code, method_name or message is absent, and
     * replies for other method names are ignored.
     */
    override fun onMessageReceived(response: String, responseTag: String) {
        val json = JSONObject(response)

        Log.v("response == ", "Tag response == " + responseTag + "value response == " + json)

        val code = json.getInt("code")

        when (json.getString("method_name")) {
            "setPassword" -> {
                // The toast, setResult and finish touch the UI, so they are posted to the main
                // thread.
                runOnUiThread {
                    Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show()

                    val returnIntent = Intent()
                    // Both branches return RESULT_OK, so the caller must read isPasswordSet to
                    // tell success from failure; the screen closes only on success and otherwise
                    // stays open for another try.
                    if (code == 1) {
                        returnIntent.putExtra("isPasswordSet", true)

                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    } else {
                        returnIntent.putExtra("isPasswordSet", false)
                        setResult(Activity.RESULT_OK, returnIntent)
                    }
                }
            }
        }
    }


    /**
     * Hashes the UTF-8 bytes of msg with MD5 and returns 32 lowercase hex characters, or an empty
     * string if the MD5 algorithm cannot be loaded.
     */
    fun encrypeMD5(msg: String): String {
        var pass = ""
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(msg.toByteArray())
            val messageDigest = digest.digest()
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes 255 and
                // gives "ff"; without the mask, toHexString would yield "ffffffff".
                var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                // Pads single-digit values so each byte takes two characters, e.g. byte 5 gives
                // "5", which becomes "05".
                while (h.length < 2) h = "0$h"
                hexString.append(h)
            }
            pass = hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return pass
    }
}
