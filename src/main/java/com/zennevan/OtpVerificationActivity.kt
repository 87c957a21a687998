/*
 * Runs the phone-number OTP step of sign-in. The expected code arrives as the "Otp" extra and is
 * replaced by resend replies. The user's entry must match it before a verifyOTP request goes out
 * over socketManager, and replies come back through onMessageReceived keyed by method_name. The
 * shared otp field ties these together, so a resend reply changes what the next submit accepts. A
 * verified number leads either to RegisterWithoutEmailActivity or, for a registered user, to saved
 * login data and PostLoginRunnable.
 */
package com.zennevan

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.zennevan.Model.LoginResponse

import app.callbacks.BaseActivity
import app.callbacks.PostLoginRunnable
import app.util.SharedPreferenceUtils
import app.util.Utils
import app.util2.TextHelper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_verification_mobile.*

import org.json.JSONObject

class OtpVerificationActivity : BaseActivity() {

    /**
     * Expected code; starts from the launch extra and is replaced by each successful resendOTP
     * reply.
     */
    var otp = ""

    lateinit var loginResponse: LoginResponse
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification_mobile)

        actionbar_title.text = getString(R.string.verification)
        back_icon.visibility = View.VISIBLE
        back_icon.setOnClickListener { onBackPressed() }
        // The !! throws at startup if the launching intent carries no Otp extra, so callers must
        // always supply it.
        otp = intent.getStringExtra("Otp")!!
        resendOtp.setOnClickListener {
            if (intent != null) {
                val jsonObject = JSONObject()
                jsonObject.put("country_code", intent.getStringExtra("country_code"))
                // A missing phone_number extra becomes the text "null" through toString before it
                // reaches Utils.removeLeadingZero.
                jsonObject.put("phone_number", Utils.removeLeadingZero(intent.getStringExtra("phone_number").toString()))
                socketManager?.emit("resendOTP", "response", jsonObject, true, false, this)
            }
        }

        // The entered code is checked against the OTP received from the server before verifying
        sendpsd.setOnClickListener {

            // An empty expected code rejects every submission without contacting the server.
            if(otp==""){
                val msg: String = getString(R.string.incorrectotp)
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            var strOtp = ""
            // Only a 4-character expected code is used. Any other length leaves strOtp empty, so
            // the check below fails and every entry is rejected; for example, a 6-character otp
            // never matches.
            if(otp.length == 4){
                strOtp = otp
            }
            // The server is asked to verify only after the trimmed entry equals the expected code
            // locally.
            if(strOtp!="" && strOtp == etOtp.text.toString().trim()) {

                val jsonObject = JSONObject()
                jsonObject.put("country_code", intent.getStringExtra("country_code"))
                jsonObject.put("phone_number", Utils.removeLeadingZero(intent.getStringExtra("phone_number").toString()))
                jsonObject.put("otp", etOtp.text.toString().trim())
                socketManager?.emit("verifyOTP", "response", jsonObject, true, false, this)
            }else {
                val msg: String = getString(R.string.incorrectotp)
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        }

        // Hide the keyboard when the layout is touched
        mainLayout.setOnTouchListener { view: View, _: MotionEvent ->
            try {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }catch (e: Exception) {
                e.printStackTrace()
            }
            // Returning true consumes the touch, so the layout handles no further events from it.
            true
        }
        etOtp.setOnPinEnteredListener {
            try {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(etOtp.windowToken, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onMessageReceived(response: String, responseTag: String) {
        val jsonObject = TextHelper.validateAndParseJson(
                response, "response", responseTag, "responseTag",
                response, "response", responseTag, "responseTag",
                "response == ", "Tag", response, "value",
                "response == ", response, response
        )
        // org.json getInt and getString throw when the key is absent, so a reply lacking code or
        // method_name ends the handler with an exception.
        val code = jsonObject.getInt("code")
        val method_name = jsonObject.getString("method_name")

        if (method_name != null) {
            when(method_name) {
                "resendOTP" -> {
                    if (code == 1) {
                        // The new code is written on the UI thread, the same thread on which the
                        // sendpsd click reads otp.
                        runOnUiThread {
                            val msg = jsonObject.getString("message")
                            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                            val data = jsonObject.getJSONObject("data")
                            otp = data.getString("otp")
                        }
                    }
                }
                "verifyOTP" -> {
                    if (code == 1) {
                        val data = jsonObject.getJSONObject("data")
                        // is_registered 0 routes to registration, passing the phone number as
                        // received rather than through removeLeadingZero.
                        if (data.getInt("is_registered") == 0) {
                            val intent = Intent(this@OtpVerificationActivity, RegisterWithoutEmailActivity::class.java)
                            intent.putExtra("country_code", getIntent().getStringExtra("country_code"))
                            intent.putExtra("phone_number", getIntent().getStringExtra("phone_number"))
                            startActivity(intent)
                            // finish removes this screen, so Back from registration does not
                            // return to code entry.
                            finish()
                        } else {
                            loginResponse = Gson().fromJson(jsonObject.getString("data").toString(), object : TypeToken<LoginResponse>() {}.type)
                            // The raw data JSON is stored under userData, which
                            // OtpVerifyForCashout later parses back into LoginResponse.
                            SharedPreferenceUtils.getInstance(this@OtpVerificationActivity).putString("userData", jsonObject.getString("data"))
                            // The string templates turn a null authToken, userId or setInterests
                            // into the text "null".
                            SharedPreferenceUtils.getInstance(this@OtpVerificationActivity).putString("auth_token", "${loginResponse.authToken}")
                            SharedPreferenceUtils.getInstance(this@OtpVerificationActivity).putString("user_id", "${loginResponse.userId}")
                            SharedPreferenceUtils.getInstance(this@OtpVerificationActivity).putBoolean("is_login", true)
                            SharedPreferenceUtils.getInstance(this@OtpVerificationActivity).putString("is_interest", "${loginResponse.setInterests}")
                            registerDeviceOnFirstLaunch()
                            // Navigation after login runs last, after the credentials and is_login
                            // are saved.
                            runOnUiThread(PostLoginRunnable(this))
                        }
                    }
                }
            }
        }
    }
}
