/*
 * Shows the outcome of a login socket reply on the UI thread; LoginActivity.onMessageReceived
 * posts it there. Task 0 shows the reply message in a CustomDialog. Task 1 shows the message as a
 * toast and opens OtpVerificationActivity with the returned otp, the activity's countryCode and
 * the trimmed phone field.
 */
package com.zennevan

import android.app.Dialog
import android.content.Intent
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText

import app.util.CustomDialog

import org.json.JSONObject

/**
 * Both context and jsonObject are cast where they are used, so they must be a LoginActivity and a
 * JSONObject.
 */
class LoginResponseRunnable(private val taskCode:Int,private val context:Any,private val jsonObject:Any):Runnable {
    override fun run() {

        when (taskCode) {
            0->{
                val message = (jsonObject as JSONObject).getString("message")
                val dialog: Dialog = CustomDialog(context as LoginActivity, "", message, context,
                    android.R.style.Theme_Translucent_NoTitleBar, "", message)
                dialog.setCancelable(true)
                dialog.show()
            }
            1->{

                val message = (jsonObject as JSONObject).getString("message")
               Toast.makeText(context as LoginActivity,message, Toast.LENGTH_SHORT).show()
                val data = jsonObject.getJSONObject("data")
                val intent = Intent(context as LoginActivity, OtpVerificationActivity::class.java)
                // The reply must contain data.otp; a missing key throws inside the runnable.
                intent.putExtra("Otp", data.getString("otp"))
                intent.putExtra("country_code", (context as LoginActivity).countryCode)
                intent.putExtra("phone_number",(context).findViewById<AppCompatEditText>(R.id.phone).text.toString().trim())
                (context as LoginActivity).startActivity(intent)
            }
        }
    }
}
