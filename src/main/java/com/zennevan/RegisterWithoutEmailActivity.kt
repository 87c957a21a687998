/*
 * Runs the sign-up screen for users who register without an email, either after a phone step
 * (country_code and phone_number extras) or a social login (socialType, socialId, socialUserName
 * and social_media_email extras). The sign-up button checks the username and the terms checkbox,
 * builds a JSON payload and emits "signupWithoutEmail" over the shared socketManager. Replies come
 * back through onMessageReceived and are routed by method_name. The terms and privacy links share
 * one flow: each sets showPrivacyPolicy and then requests both URLs, and the reply handler reads
 * that flag to pick which URL opens in WebViewActivity.
 */
package com.zennevan

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse
import app.callbacks.BaseActivity
import app.util.CustomDialog
import app.util.SharedPreferenceUtils
import app.util.Utils
import app.util2.TextHelper
import org.json.JSONObject

class RegisterWithoutEmailActivity : BaseActivity() {
    /**
     * Click handlers for the two links in term_text, built in onCreate and handed to
     * Utils.makeLinkClickable.
     */
    var termsSpan: ClickableSpan? = null
    var privacySpan: ClickableSpan? = null
    /**
     * Set by the clicked span before the URL request goes out; the
     * "getTermsOfUsePrivacyPolicyURLs" reply reads it to choose privacy (true) or terms (false).
     */
    var showPrivacyPolicy = false
    /**
     * Assigned only when a "signupWithoutEmail" reply has code 1; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginResponse: LoginResponse
    /**
     * An empty string means the value was not passed; the social fields are sent only when type,
     * id and user name are all non-empty.
     */
    var socialType = ""
    var socialId = ""
    var socialUserName = ""
    var socialMediaEmail = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_without_email)

        findViewById<ImageView>(R.id.back_icon).visibility = View.VISIBLE;
        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener {
            onBackPressed()
        }
        // Each extra is copied only when present, so a missing extra keeps the empty default
        // rather than becoming null.
        if (intent.hasExtra("socialType")) {
            socialType = intent.getStringExtra("socialType")!!
        }
        if (intent.hasExtra("socialId")) {
            socialId = intent.getStringExtra("socialId")!!
        }
        if (intent.hasExtra("socialUserName")) {
            socialUserName = intent.getStringExtra("socialUserName")!!
        }
        if (intent.hasExtra("social_media_email")) {
            socialMediaEmail = intent.getStringExtra("social_media_email")!!
        }

        // Tapping the background hides the keyboard, and returning true consumes the touch event.
        findViewById<ConstraintLayout>(R.id.mainLayout).setOnTouchListener { view, _ ->
            val touchedView = view!!
            try {
                val inputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(touchedView.windowToken, 0)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            true
        }

        findViewById<AppCompatButton>(R.id.signup).setOnClickListener {
            // Input is trimmed first, so a username of only spaces counts as empty and gets the
            // dialog.
            if (findViewById<AppCompatEditText>(R.id.username).text.toString().trim()
                    .isEmpty()
            ) {
                CustomDialog(
                    this,
                    "",
                    this.getString(R.string.enter_username),
                    this@RegisterWithoutEmailActivity,
                    android.R.style.Theme_Translucent_NoTitleBar,
                    "",
                    this.getString(R.string.enter_username)
                ).apply {
                    setCancelable(true)
                    show()
                }
            } else if (!findViewById<AppCompatCheckBox>(R.id.check_term_text).isChecked) {
                CustomDialog(
                    this,
                    "",
                    this.getString(R.string.accept_pp_terms),
                    this@RegisterWithoutEmailActivity,
                    android.R.style.Theme_Translucent_NoTitleBar,
                    "",
                    this.getString(R.string.accept_pp_terms)
                ).apply {
                    setCancelable(true)
                    show()
                }
            } else {
                val params = JSONObject()
                params.put(
                    "username",
                    findViewById<AppCompatEditText>(R.id.username).text.toString().trim()
                )
                // Both phone extras must be present; with only one of them, no phone fields and no
                // sign_up_with are sent.
                if (intent.hasExtra("country_code") && intent.hasExtra("phone_number")) {
                    params.put("country_code", intent.getStringExtra("country_code"))
                    params.put(
                        "phone_number",
                        Utils.removeLeadingZero(
                            intent.getStringExtra("phone_number").toString()
                        )
                    )
                    // A social sign-up below overwrites this value with socialType, because
                    // JSONObject.put replaces an existing key.
                    params.put("sign_up_with", "2")
                }
                // socialMediaEmail is not part of the check, so an empty email is still sent when
                // the other three are set.
                if (socialType != "" && socialId != "" && socialUserName != "") {
                    params.put("social_media_id", socialId)
                    params.put("social_media_name", socialUserName)
                    params.put("social_media_email", socialMediaEmail)
                    params.put("sign_up_with", socialType)
                }
                // Always included, as an empty string when the field is blank.
                params.put(
                    "referral_code",
                    findViewById<AppCompatEditText>(R.id.refercode).text.toString().trim()
                )

                // The safe call means nothing is sent and no error appears when socketManager is
                // null; the result arrives later in onMessageReceived.
                socketManager?.emit(
                    "signupWithoutEmail",
                    "response",
                    params,
                    loading = true,
                    ack = false,
                    this@RegisterWithoutEmailActivity
                )
            }
        }

        findViewById<AppCompatTextView>(R.id.actionbar_title).text = getString(R.string.sign_up)
        termsSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                try {
                    val inputMethodManager =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(widget.windowToken, 0)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // The flag must be set before the request, since the reply carries both URLs and
                // only this flag says which one to open.
                showPrivacyPolicy = false
                fetchTermsPrivacyUrls(this@RegisterWithoutEmailActivity)
            }
        }
        privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                try {
                    val inputMethodManager =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(widget.windowToken, 0)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                showPrivacyPolicy = true
                fetchTermsPrivacyUrls(this@RegisterWithoutEmailActivity)
            }
        }
        // Both links go onto the same term_text view, one call for each linked string.
        Utils.makeLinkClickable(
            this@RegisterWithoutEmailActivity.findViewById<AppCompatTextView>(R.id.term_text),
            getString(R.string.termcondn),
            termsSpan!!
        )
        Utils.makeLinkClickable(
            this@RegisterWithoutEmailActivity.findViewById<AppCompatTextView>(R.id.term_text),
            getString(R.string.ppolicy1),
            privacySpan!!
        )
    }

    override fun onMessageReceived(response: String, responseTag: String) {
        // Parses the raw reply into a JSONObject; code and method_name are read from it, and code
        // 1 marks success.
        val obj = TextHelper.validateAndParseJson(
            response, "response", responseTag, "responseTag", response, "response", responseTag,
            "responseTag", "response == ", "Tag", response, "value", "response == ", response, response
        )

        val code = obj.getInt("code")

        when (obj.getString("method_name")) {
            "getTermsOfUsePrivacyPolicyURLs" -> {
                // On any other code the tap does nothing visible.
                if (code == 1) {
                    val jsonObject = obj.getJSONObject("data")
                    if (showPrivacyPolicy) {
                        val intent = Intent(this, WebViewActivity::class.java)
                        intent.putExtra("weburl", jsonObject.getString("privacy_policy_url"))
                        startActivity(intent)
                    } else {
                        val intent = Intent(this, WebViewActivity::class.java)
                        intent.putExtra("weburl", jsonObject.getString("terms_of_use_url"))
                        startActivity(intent)
                    }
                }
            }

            "signupWithoutEmail" -> {
                if (code == 1) {
                    // The data field is parsed into LoginResponse and also stored raw under
                    // "userData", so later reads can use either form.
                    loginResponse = Gson().fromJson(
                        obj.getString("data").toString(),
                        object : TypeToken<LoginResponse>() {}.type
                    )
                    SharedPreferenceUtils.getInstance(this)
                        .putString("userData", obj.getString("data"))
                    SharedPreferenceUtils.getInstance(this)
                        .putString("auth_token", loginResponse.authToken.toString())
                    SharedPreferenceUtils.getInstance(this)
                        .putString("user_id", loginResponse.userId.toString())
                    // Written as "0" here; unless something changes it during the delay, the check
                    // below reads "0" and opens InterestActivity.
                    SharedPreferenceUtils.getInstance(this).putString("is_interest", "0")
                    SharedPreferenceUtils.getInstance(this).putBoolean("is_login", true)
                    registerDeviceOnFirstLaunch()
                    // Handler() with no arguments binds to the calling thread's Looper, so
                    // wrapping it in runOnUiThread ties the delayed navigation to the main thread.
                    runOnUiThread {
                        Handler().postDelayed({
                            if (SharedPreferenceUtils.getInstance(this).getString(
                                    "is_interest",
                                    "0"
                                ) == "0"
                            ) {
                                val intent = Intent(this, InterestActivity::class.java)
                                // CLEAR_TASK with NEW_TASK, plus finishAffinity, empties the back
                                // stack so Back cannot return to the sign-up screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                                finishAffinity()
                            } else {
                                val intent = Intent(this, DashBoardActivity::class.java)
                                intent.putExtra("isFromSplash", true)
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                                finishAffinity()
                            }
                        }, 100)
                    }


                } else {
                    // Dialogs must be shown on the main thread, and this callback may not run
                    // there.
                    runOnUiThread {
                        CustomDialog(
                            this,
                            "",
                            obj.getString("message"),
                            this@RegisterWithoutEmailActivity,
                            android.R.style.Theme_Translucent_NoTitleBar,
                            "",
                            obj.getString("message")
                        ).apply {
                            setCancelable(true)
                            show()
                        }
                    }

                }
            }

        }
    }

    companion object {
        @JvmStatic
        fun fetchTermsPrivacyUrls(activity: RegisterWithoutEmailActivity) {
            val params = JSONObject()

            BaseActivity.socketManager?.emit(
                "getTermsOfUsePrivacyPolicyURLs",
                "response",
                params,
                loading = true,
                ack = false,
                activity
            )
        }
    }


}
