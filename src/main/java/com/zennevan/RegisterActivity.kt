/*
 * Creates an account from the email form or from a social sign-in, and on success stores the
 * session and opens interest picking or the dashboard. The social flows fill socialId and
 * socialUserName, and checkSocialAccount records socialType. It then asks the server whether that
 * account already exists. The answer either forwards those fields to RegisterWithoutEmailActivity
 * or logs in straight away through handleLoginData. Facebook and Twitter results arrive through
 * onActivityResult; Instagram passes through an auth dialog, a token exchange and a Graph lookup.
 * Each social tap calls clearSocialSessions first, and it runs again after every
 * checkSocialMediaAccount answer.
 */
package com.zennevan

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.callbacks.BaseActivity
import app.callbacks.FacebookLoginCallback
import app.callbacks.LoginCallback
import app.callbacks.TwitterCallback
import app.callbacks.auth.AuthCodeListener
import app.dialog.InstagramAuthDialog
import app.util.CustomDialog
import app.util.SharedPreferenceUtils
import app.util.Utils
import com.facebook.CallbackManager
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.google.gson.Gson
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.zennevan.Model.LoginResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Sign-up: with email (signupWithEmail), or with Facebook, Twitter or Instagram
 * (checkSocialMediaAccount; an unknown account goes on to RegisterWithoutEmailActivity). Choosing
 * the phone returns RESULT_OK with the "Phone" extra to LoginActivity (request 79).
 */
class RegisterActivity : BaseActivity(), AuthCodeListener {

    var callbackManager: CallbackManager? = null
    var twitterAuthClient: TwitterAuthClient? = null
    /**
     * Assigned in handleLoginData before the delayed block there reads it.
     */
    lateinit var loginResponse: LoginResponse
    /**
     * The sign_up_with code of the current social attempt, forwarded as the "socialType" extra.
     */
    var socialType = ""
    var socialId = ""
    var socialUserName = ""
    var socialEmail = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // Created before any click, so the Facebook callback below always has a manager to
        // register on.
        callbackManager = CallbackManagerImpl()

        findViewById<AppCompatImageView>(R.id.back_icon).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener { onBackPressed() }
        findViewById<AppCompatTextView>(R.id.actionbar_title).text = getString(R.string.sign_up)

        findViewById<AppCompatButton>(R.id.signup).setOnClickListener {
            val username = findViewById<AppCompatEditText>(R.id.username).text.toString().trim()
            val email = findViewById<AppCompatEditText>(R.id.email).text.toString().trim()
            val password = findViewById<AppCompatEditText>(R.id.password).text.toString().trim()
            // The checks run in order and only the first failing one shows its dialog.
            if (username.isEmpty()) {
                Utils.showDialog(this, "", getString(R.string.enter_username))
            } else if (!Utils.isValidEmail(email)) {
                Utils.showDialog(this, "", getString(R.string.valid_email))
            } else if (!Utils.isPasswordLengthOk(password)) {
                Utils.showDialog(this, "", getString(R.string.password_length))
            } else if (!findViewById<AppCompatCheckBox>(R.id.check_term_text).isChecked) {
                Utils.showDialog(this, "", getString(R.string.accept_pp_terms))
            } else {
                Utils.hideKeyboard(it, this)
                val params = JSONObject()
                params.put("username", username)
                params.put("email", email)
                params.put("password", Utils.md5Hash(password))
                // "1" marks an email sign-up; the social flows send "4" (Instagram) or "5"
                // (Twitter) as sign_up_with instead.
                params.put("sign_up_with", "1")
                // The referral code is optional and is sent as an empty string when blank.
                params.put("referral_code", findViewById<AppCompatEditText>(R.id.refercode).text.toString().trim())
                socketManager?.emit("signupWithEmail", "response", params, true, false, this)
            }
        }

        findViewById<AppCompatTextView>(R.id.signupPhone).setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra("Phone", true))
            finish()
        }

        findViewById<AppCompatImageView>(R.id.facebook).setOnClickListener {
            clearSocialSessions()
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            // Registered right after the login starts; the result only arrives later through
            // onActivityResult, so the callback is in place by then.
            LoginManager.getInstance().registerCallback(callbackManager, FacebookLoginCallback(this))
        }

        findViewById<AppCompatImageView>(R.id.twitter).setOnClickListener {
            clearSocialSessions()
            twitterAuthClient = TwitterAuthClient()
            val activeSession: TwitterSession? = TwitterCore.getInstance().sessionManager.activeSession
            // clearSocialSessions has just cleared the active session, so this tap normally goes
            // to authorize.
            if (activeSession == null) {
                twitterAuthClient!!.authorize(this, TwitterCallback(this))
            } else {
                onTwitterSession(activeSession)
            }
        }

        findViewById<AppCompatImageView>(R.id.instagram).setOnClickListener {
            clearSocialSessions()
            val dialog = InstagramAuthDialog(this, android.R.style.Theme_Translucent_NoTitleBar, this)
            dialog.setCancelable(true)
            dialog.show()
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (callbackManager as CallbackManagerImpl?)?.onActivityResult(requestCode, resultCode, data)
        twitterAuthClient?.onActivityResult(requestCode, resultCode, data)
    }

    /** Signs out of Facebook and Twitter and drops the WebView cookies, as LoginActivity does. */
    fun clearSocialSessions() {
        LoginManager.getInstance().logOut()
        TwitterCore.getInstance().sessionManager.clearActiveSession()
        CookieManager.getInstance().removeAllCookie()
    }

    /**
     * socialType is stored here so the checkSocialMediaAccount answer can forward it.
     */
    fun checkSocialAccount(socialMediaId: String, signUpWith: String) {
        socialType = signUpWith
        val dataObject = JSONObject()
        dataObject.put("social_media_id", socialMediaId)
        dataObject.put("sign_up_with", signUpWith)
        socketManager?.emit("checkSocialMediaAccount", "response", dataObject, true, false, this)
    }

    fun onTwitterSession(session: TwitterSession) {
        socialId = session.userId.toString()
        socialUserName = session.userName.toString()
        // "5" is Twitter's sign_up_with code.
        checkSocialAccount(session.userId.toString(), "5")
    }

    override fun onInstagramAuthCode(authToken: String) {
        // Drop the last two characters of the returned code, as LoginActivity does
        val code = if (authToken.length > 0) authToken.substring(0, authToken.length - 2) else ""
        val body = FormBody.Builder()
            .add("client_id", "YOUR_INSTAGRAM_CLIENT_ID")
            .add("client_secret", "YOUR_INSTAGRAM_CLIENT_SECRET")
            .add("grant_type", "authorization_code")
            .add("redirect_uri", getString(R.string.redirect_url))
            .add("code", code)
            .build()
        val request = Request.Builder().url(getString(R.string.instagram_oauth)).method("POST", body)
            .header("Accept", "application/json").build()
        // LoginCallback receives the token-exchange answer on OkHttp's thread.
        OkHttpClient().newCall(request).enqueue(LoginCallback(this))
    }

    fun fetchInstagramUser(accessToken: String, userId: String) {
        // The email field is requested too, but only id and username are read below.
        val url = (getString(R.string.instagram_graph) + userId).toHttpUrlOrNull()!!.newBuilder()
            .addQueryParameter("fields", "id,username,email")
            .addQueryParameter("access_token", accessToken)
            .build().toString()
        OkHttpClient().newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                try {
                    // A missing body or a missing field throws and is caught below, so no account
                    // check is sent.
                    val jsonObject = JSONObject(response.body?.string())
                    socialId = jsonObject.getString("id")
                    socialUserName = jsonObject.getString("username")
                    // "4" is Instagram's sign_up_with code.
                    checkSocialAccount(socialId, "4")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                Log.d("Zennevan == ", "Error ${e.localizedMessage}")
            }
        })
    }

    override fun onMessageReceived(response: String, responseTag: String) {
        val jsonObject = JSONObject(response)
        val code = jsonObject.getInt("code")
        when (jsonObject.getString("method_name")) {
            "signupWithEmail" -> runOnUiThread {
                if (code == 1) {
                    // A successful email sign-up logs in immediately, without a separate login
                    // step.
                    handleLoginData(jsonObject)
                } else {
                    CustomDialog(this, "", jsonObject.getString("message"), this,
                        android.R.style.Theme_Translucent_NoTitleBar, "", jsonObject.getString("message")).apply {
                        setCancelable(true)
                        show()
                    }
                }
            }
            "checkSocialMediaAccount" -> runOnUiThread {
                if (code == 1) {
                    // is_registered 0 means a new social account, which still needs the extra
                    // details; any other value logs in directly.
                    if (jsonObject.getJSONObject("data").getInt("is_registered") == 0) {
                        val intent = Intent(this, RegisterWithoutEmailActivity::class.java)
                        intent.putExtra("socialType", socialType)
                        intent.putExtra("socialId", socialId)
                        intent.putExtra("socialUserName", socialUserName)
                        intent.putExtra("social_media_email", socialEmail)
                        startActivity(intent)
                    } else {
                        handleLoginData(jsonObject)
                    }
                } else {
                    // On failure the user stays on this screen with the server's message.
                    Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                }
                // Runs after every answer, success or failure, so the next social attempt starts
                // without a provider session.
                clearSocialSessions()
            }
        }
    }

    /**
     * Stores the session as LoginActivity.handleLoginData does, then opens InterestActivity while
     * no interests are set, else the dashboard.
     */
    fun handleLoginData(jsonObject: JSONObject) {
        loginResponse = Gson().fromJson(jsonObject.getString("data"), LoginResponseType().type)
        val prefs = SharedPreferenceUtils.getInstance(this)
        // The raw data text is kept as "userData"; SelectGoLiveOptionActivity parses it back into
        // a LoginResponse.
        prefs.putString("userData", jsonObject.getString("data"))
        prefs.putString("auth_token", loginResponse.authToken)
        prefs.putString("user_id", loginResponse.userId.toString())
        prefs.putBoolean("is_login", true)
        // setInterests is stored as text, e.g. 0 is saved as "0".
        prefs.putString("is_interest", loginResponse.setInterests.toString())
        registerDeviceOnFirstLaunch()
        // Called from runOnUiThread blocks, so this Handler posts to the main thread 100 ms later.
        Handler().postDelayed({
            // setInterests 0 sends the user to pick interests first.
            val intent = if (loginResponse.setInterests == 0) {
                Intent(this, InterestActivity::class.java)
            } else {
                Intent(this, DashBoardActivity::class.java).putExtra("isFromSplash", true)
            }
            // Clearing the task means Back cannot return to the sign-up screens.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }, 100)
    }
}
