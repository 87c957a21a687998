/*
 * Confirms a cash-out with an OTP. The user's country code and phone number come from the userData
 * JSON saved at login, the entered 4-character code is sent as verifyCashoutOTP, and the server's
 * verdict arrives in onMessageReceived. Unlike the login screen, no code is compared locally, so
 * acceptance depends wholly on the reply's code. The BlessingToMoneyRelationModel from the
 * launching intent is forwarded unchanged to CashOutRequestActivity once verification succeeds.
 */
package com.zennevan

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.zennevan.Model.BlessingToMoneyRelationModel
import com.zennevan.Model.LoginResponse

import app.callbacks.BaseActivity
import app.util.SharedPreferenceUtils
import app.util.Utils
import app.util2.TextHelper

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_verification_mobile.*

import org.json.JSONObject

class OtpVerifyForCashout: BaseActivity() {

    /**
     * Nullable; the request builders read it with ?. access, so a null value still sends a
     * request.
     */
    var loginResponse: LoginResponse? = null
    var blessingRelationModel: BlessingToMoneyRelationModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification_mobile)

        actionbar_title.text = getString(R.string.verification)
        back_icon.visibility = View.VISIBLE
        back_icon.setOnClickListener { onBackPressed() }
        val userData = SharedPreferenceUtils.getInstance(this).getString("userData", "")
        val type = object : com.google.gson.reflect.TypeToken<LoginResponse>() {}.type
        // Reads back the data JSON that OtpVerificationActivity saved under userData after a
        // successful login.
        loginResponse = Gson().fromJson(userData, type) as LoginResponse?
        blessingRelationModel = intent.getParcelableExtra<Parcelable>("blessingRelationModel") as BlessingToMoneyRelationModel
        sendpsd.setOnClickListener {
            var msg = ""
            // Any entry that is not exactly four characters after trimming is rejected locally
            // with the incorrect-code toast.
            if (etOtp.text.toString().trim().isNotEmpty() &&  etOtp.text.toString().trim().length == 4) {
                val jsonObject = JSONObject()
                // If loginResponse or its fields are null, the template sends the text "null"
                // instead of failing.
                jsonObject.put("country_code", "${loginResponse?.countryCode}")
                jsonObject.put("phone_number", Utils.removeLeadingZero("${loginResponse?.phoneNumber}"))
                jsonObject.put("otp", etOtp.text.toString().trim())
                socketManager?.emit("verifyCashoutOTP", "response", jsonObject, true, false, this)
            }else {
                msg = getString(R.string.incorrectotp)
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
        }

        // Resend needs no entered code and reuses the stored number, passed through
        // Utils.removeLeadingZero like the verify request.
        resendOtp.setOnClickListener {
            val jsonObject = JSONObject()
            jsonObject.put("country_code", "${loginResponse?.countryCode}")
            jsonObject.put("phone_number", Utils.removeLeadingZero("${loginResponse?.phoneNumber}"))
            socketManager?.emit("resendCashoutOTP", "response", jsonObject, true, false, this)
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
        val code = jsonObject.getInt("code")
        val method_name = jsonObject.getString("method_name")
        // message is read before dispatch, so every reply must carry it or getString throws.
        val message = jsonObject.getString("message")

        if (method_name != null) {
            when(method_name) {
                "verifyCashoutOTP" -> {
                    runOnUiThread {
                        // The server's message is shown whatever the code, so failures are
                        // reported through it.
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                        if (code == 1) {
                            // finish runs before startActivity, taking this screen off the back
                            // stack while CashOutRequestActivity receives the same
                            // blessingRelationModel.
                            finish()
                            val intent = Intent(this, CashOutRequestActivity::class.java)
                            intent.putExtra("blessingRelationModel", blessingRelationModel)
                            startActivity(intent)
                        }
                    }
                }
                "resendCashoutOTP" -> {
                    // A resend reply only shows its message; nothing local changes.
                    runOnUiThread {
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
