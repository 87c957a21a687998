/*
 * Handles the sign-in button on the login screen. It disables the button and checks either the
 * phone field or the email and password fields, depending on isMobileMode. The first failed check
 * shows a dialog; otherwise it emits a socket event. That event is sendOTP with country code and
 * phone number, or loginWithEmail with the email and an MD5 hex of the password. The button is
 * re-enabled half a second later whatever the outcome.
 */
package app.callbacks

import android.os.Handler
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import app.util.CustomDialog
import app.util.Utils
import com.zennevan.LoginActivity
import com.zennevan.R
import org.json.JSONObject
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class LoginClickListener(private val activity : LoginActivity) : View.OnClickListener
{
    override fun onClick(view : View?)
    {
        LoginActivity.setSignInEnabled(activity, false)
        val button = activity.findViewById<AppCompatButton>(R.id.signin)
        if(activity.isMobileMode)
        {
            if(activity.findViewById<AppCompatEditText>(R.id.phone).text.toString().trim().isEmpty())
            {
                val msg = activity.getString(R.string.enter_phonenumber)
                val cdd = CustomDialog(activity,"",msg,activity, android.R.style.Theme_Translucent_NoTitleBar,"",msg)
                cdd.setCancelable(true)
                cdd.show()
            }
            else if(!Utils.isPasswordLengthOk(activity.findViewById<AppCompatEditText>(R.id.phone).text.toString().trim())){
                Utils.showDialog(activity,"",activity.getString(R.string.enter_validphonenumber))
            }
            else
            {
                Utils.hideKeyboard(button, activity)
                val reqObj = JSONObject()
                // Without a selected country, the countryCode the activity already holds is sent.
                // With one, its dial code loses the "+", so "+44" becomes "44".
                if(activity.selectedCountry!=null){
                    activity.countryCode = activity.selectedCountry!!.dial_code.toString().replace("+","").trim()

                }

                reqObj.put("country_code", activity.countryCode)

                reqObj.put("phone_number",Utils.removeLeadingZero(activity.findViewById<AppCompatEditText>(R.id.phone).text.toString().trim()))

                // When socketManager is null the emit is skipped and nothing is sent.
                BaseActivity.socketManager?.emit("sendOTP","response",reqObj,true,false,activity)
            }

        }
        else
        {
            if(activity.findViewById<AppCompatEditText>(R.id.email).text.toString().trim().isEmpty())
            {
                val msg = "Please enter email"
                val cdd = CustomDialog(activity,"",msg,activity, android.R.style.Theme_Translucent_NoTitleBar,"",msg)
                cdd.setCancelable(true)
                cdd.show()
            }
            else if(!Utils.isValidEmail(activity.findViewById<AppCompatEditText>(R.id.email).text.toString().trim())){
                Utils.showDialog(activity,"",activity.getString(R.string.valid_email))
            }else if(activity.findViewById<AppCompatEditText>(R.id.password).text.toString().trim().isEmpty())
            {
                val msg = "Please enter password"
                Utils.showDialog(activity, "", msg)
            }
            else
            {
                Utils.hideKeyboard(button, activity)
                val reqObj = JSONObject()

                reqObj.put("email",activity.findViewById<AppCompatEditText>(R.id.email).text.toString().trim())

                // The password is trimmed, so leading or trailing spaces are not part of the hash.
                val pw_md5 = activity.findViewById<AppCompatEditText>(R.id.password).text.toString().trim()
                var md5 = ""
                try {
                    val md = MessageDigest.getInstance("MD5")
                    md.update(pw_md5.toByteArray())
                    val byteData = md.digest()
                    //convert the byte to hex format
                    val sb = StringBuilder()
                    for (i in byteData.indices) {
                        // Masking with 0xff reads each byte as unsigned, so byte -1 becomes "ff"
                        // rather than a sign-extended value.
                        val hex = Integer.toHexString(0xff and byteData[i].toInt())
                        // Single hex digits are padded, so byte 10 gives "0a". Every byte yields
                        // two characters, giving 32 in all.
                        if (hex.length == 1) sb.append('0')
                        sb.append(hex)
                    }
                    md5 = sb.toString()
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                }
                // If MD5 is unavailable, md5 stays empty and that value is what gets sent.
                reqObj.put("password", md5)

                BaseActivity.socketManager?.emit("loginWithEmail","response",reqObj,true,false,activity)

            }

        }

        // Runs on every path, including failed checks, so the button stays disabled for only about
        // 500 ms.
        Handler().postDelayed({ LoginActivity.setSignInEnabled(activity, true) },500)
    }

}
