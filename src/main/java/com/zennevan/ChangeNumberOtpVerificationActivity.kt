/*
 * Lets the user confirm a phone number change by typing a 4-digit code that the launching activity
 * passes in. The submit button first compares the typed code with the expected one on the device.
 * Only on a match does it send the country code, phone number and code to the server over the
 * socket. The server's reply arrives in onMessageReceived, which shows its message and reports the
 * outcome to the launching activity through the result Intent.
 */
package com.zennevan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.callbacks.BaseActivity
import app.util.Utils
import com.alimuzaffar.lib.pin.PinEntryEditText
import org.json.JSONObject

class ChangeNumberOtpVerificationActivity : BaseActivity() {
    /**
     * Expected code, copied from the launching Intent in onCreate and read by the submit check.
     */
    var otp: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification_mobile)

        // The caller must supply the "Otp" extra; if it is missing, this throws and the screen
        // never appears.
        otp = intent.getStringExtra("Otp")!!

        val textheader = findViewById<TextView>(R.id.actionbar_title)
        textheader.text = getString(R.string.verification)

        findViewById<AppCompatImageView>(R.id.back_icon).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener { onBackPressed() }

        val tvresend = findViewById<AppCompatTextView>(R.id.resendOtp)
        // Resending is not offered here, so the code from the Intent is the only one that can ever
        // match.
        tvresend.visibility = View.GONE

        findViewById<AppCompatButton>(R.id.sendpsd).setOnClickListener {
            // An expected code that is blank or not exactly 4 characters long is rejected before
            // any comparison. It shows the same error as a wrong entry.
            if (otp != "" && otp.length == 4) {
                if (otp == findViewById<PinEntryEditText>(R.id.etOtp).text.toString().trim()) {

                    val request = JSONObject()

                    request.put("country_code", intent.getStringExtra("country_code"))
                    // The leading zero is stripped before sending. If the extra is missing,
                    // toString turns it into the text "null" instead of throwing.
                    request.put("phone_number", Utils.removeLeadingZero(intent.getStringExtra("phone_number").toString()))
                    request.put("otp", findViewById<PinEntryEditText>(R.id.etOtp).text.toString().trim())

                    socketManager?.emit("verifyOTPForPhoneNumberChange", "response", request, true, false,this)

                } else {
                    Toast.makeText(this, getString(R.string.incorrectotp), Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, getString(R.string.incorrectotp), Toast.LENGTH_SHORT).show()
            }
        }

        // Entering the last digit only hides the keyboard; the user still has to press the submit
        // button to send.
        findViewById<PinEntryEditText>(R.id.etOtp)!!.setOnPinEnteredListener { str ->

            val pin = findViewById<PinEntryEditText>(R.id.etOtp)

            try {
                val inputManager = this.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                inputManager.hideSoftInputFromWindow(
                    pin.windowToken,
                    0
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onMessageReceived(response: String, responseTag: String) {
        super.onMessageReceived(response, responseTag)

        Log.d("response == ", response)
        val res = JSONObject(response)
        val code = res.getInt("code")
        // Replies with any other method name are ignored.
        when (res.getString("method_name")) {

            "verifyOTPForPhoneNumberChange" -> {
                runOnUiThread {
                    Toast.makeText(
                        this,
                        res.getString("message"), Toast.LENGTH_SHORT
                    ).show()
                    var bundle =Intent()
                    // Both outcomes return RESULT_OK, so the caller must read the isNumberVerified
                    // extra to tell success from failure. On failure the screen stays open for
                    // another try.
                    if(code==1){
                        bundle.putExtra("isNumberVerified",true)
                        setResult(Activity.RESULT_OK,bundle)
                        finish()
                    }else{
                        bundle.putExtra("isNumberVerified",false)
                        setResult(Activity.RESULT_OK,bundle)
                    }
                }
            }
        }
    }
}
