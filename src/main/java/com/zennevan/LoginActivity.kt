/*
 * Drives the login screen, which offers email/password or phone sign-in plus Facebook, Twitter and
 * Instagram sign-in. Button clicks go to NavClickListener and LoginClickListener, which start
 * screens or social SDK flows; their results come back through onActivityResult, onTwitterSession
 * or onInstagramAuthCode. Social paths end in checkSocialAccount, which emits a socket request.
 * Replies arrive in onMessageReceived, keyed by method_name, and either open registration, show a
 * message, open OTP verification or go through handleLoginData. handleLoginData saves the user
 * data and token to shared preferences, then replaces the task with the dashboard or interest
 * screen.
 */
package com.zennevan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.widget.Toast

import com.zennevan.Model.Country
import com.zennevan.Model.LoginResponse

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import app.callbacks.BaseActivity
import app.callbacks.LoginClickListener
import app.callbacks.LoginLocationCallback
import app.callbacks.LoginResponseCallback
import app.callbacks.auth.AuthCodeListener
import app.dialog.CountryPickerDialog
import app.util.SharedPreferenceUtils

import com.google.android.gms.location.LocationCallback
import com.facebook.CallbackManager
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.google.gson.Gson
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.SessionManager
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient

import kotlinx.android.synthetic.main.activity_login.*

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

/**
 * Also acts as the country picker listener, the auth-code listener and the click handler for the
 * mode toggle and country code views.
 */
class LoginActivity : BaseActivity(), CountryPickerDialog.OnCountryClickListener, AuthCodeListener,
    View.OnClickListener {

    /**
     * Created in onCreate as a LoginLocationCallback bound to this activity; it is lateinit, so
     * reading it before onCreate throws.
     */
    lateinit var signInHelper: LocationCallback
    /**
     * Set in onCreate. NavClickListener registers the Facebook callback with it, and
     * onActivityResult forwards results to it after casting it to CallbackManagerImpl.
     */
    var callbackManager: CallbackManager? = null
    /**
     * Stays null until the Twitter button is pressed, and onActivityResult forwards results to it
     * only once it is set.
     */
    var twitterAuthClient: TwitterAuthClient? = null
    /**
     * Last country chosen in the picker; it is passed back into CountryPickerDialog the next time
     * the picker opens.
     */
    var selectedCountry: Country? = null
    var countryDialog: CountryPickerDialog? = null
    /**
     * Assigned only by handleLoginData, and read again later in its delayed navigation.
     */
    lateinit var loginResponse: LoginResponse
    /**
     * True while the phone-number form is shown and false for the email/password form; onClick
     * flips it, and onActivityResult can force it on.
     */
    var isMobileMode = false
    /**
     * Sent to the OTP screen as the country_code extra by LoginResponseRunnable.
     */
    var countryCode = "234"
    /**
     * These hold the identity of the pending social sign-in. They are filled by
     * checkSocialAccount, onTwitterSession and fetchInstagramProfile, and forwarded to
     * RegisterWithoutEmailActivity when the account is not registered.
     */
    var socialType=""
    var socialId=""
    var socialUserName=""
    var socialEmail=""
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Must exist before any Facebook login starts, because NavClickListener registers its
        // callback on this manager.
        callbackManager =
            CallbackManagerImpl()
        // Initializing Twitter here lets TwitterCore.getInstance() work in clearSocialSessions and
        // NavClickListener; debug logging is turned on.
        val config = TwitterConfig.Builder(applicationContext)
            .logger(DefaultLogger(Log.DEBUG))
            .twitterAuthConfig(
                TwitterAuthConfig(
                    "YOUR_TWITTER_CONSUMER_KEY",
                    "YOUR_TWITTER_CONSUMER_SECRET"
                )
            )
            .debug(true)
            .build()
        Twitter.initialize(config)

        signInHelper = LoginLocationCallback(this)

        mobile.setOnClickListener(this)
        tvSignIn.setOnClickListener(this)
        countrycode.setOnClickListener(this)
        signin.setOnClickListener(LoginClickListener(this))
        // NavClickListener task codes: 0 is Instagram, 1 is forgot password, 2 is sign up, 3 is
        // Facebook and 4 is Twitter.
        instagram.setOnClickListener(NavClickListener(0, this))
        forgotpassword.setOnClickListener(NavClickListener(1, this))
        // Touching the background hides the soft keyboard. Returning true consumes the touch, and
        // any failure is only printed.
        mainLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                val view = v!!
                try {
                    val inputManager = this@LoginActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return true
            }
        })

        signup.setOnClickListener(NavClickListener(2, this))
        facebook.setOnClickListener(NavClickListener(3, this))
        twitter.setOnClickListener(NavClickListener(4, this))

    }

    /**
     * Forwards every result to the Facebook and Twitter handlers so their login flows can finish,
     * then handles the sign-up result.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (this.callbackManager != null) (this.callbackManager as CallbackManagerImpl).onActivityResult(
            requestCode,
            resultCode,
            data
        )
        if (null != this.twitterAuthClient) {
            this.twitterAuthClient!!.onActivityResult(requestCode, resultCode, data)
        }
        // 79 is the request code NavClickListener uses for RegisterActivity, and -1 is RESULT_OK.
        // A true Phone extra switches the screen to phone mode.
        if (requestCode == 79 && resultCode == -1 && data != null) {
            if (data.getBooleanExtra("Phone", false)) {
                isMobileMode = true
                linearMobile.setVisibility(View.VISIBLE)
                email.setVisibility(View.GONE)
                password.setVisibility(View.GONE)
                forgotpassword.setVisibility(View.GONE)
                mobile.setImageResource(R.drawable.ic_email_ic_login)
                signin.setText(R.string.Continue)
            }
        }
    }
    /**
     * Remembers the picked country and shows its dial code in the country code view.
     */
    override fun onCountrySelected(country: Country) {
        selectedCountry = country
        countrycode.setText(selectedCountry!!.dial_code.toString())

    }

    /**
     * tvSignIn and mobile both toggle between the two forms, while countrycode opens a new picker
     * on each click.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            // Example: in email mode (false), a click shows linearMobile and llSignIn, hides
            // email, password, forgotpassword and llSignup, and relabels signin as Continue; the
            // next click reverses all of this.
            R.id.tvSignIn, R.id.mobile -> if (isMobileMode) {
                isMobileMode = false
                linearMobile.setVisibility(View.GONE)
                llSignIn.setVisibility(View.GONE)
                llSignup.setVisibility(View.VISIBLE)
                email.setVisibility(View.VISIBLE)
                password.setVisibility(View.VISIBLE)
                forgotpassword.setVisibility(View.VISIBLE)
                mobile.setImageResource(R.drawable.ic_mobile_ic_login)
                signin.setText(R.string.sign_in)

            } else {
                isMobileMode = true
                linearMobile.setVisibility(View.VISIBLE)
                llSignIn.setVisibility(View.VISIBLE)
                llSignup.setVisibility(View.GONE)
                email.setVisibility(View.GONE)
                password.setVisibility(View.GONE)
                forgotpassword.setVisibility(View.GONE)
                mobile.setImageResource(R.drawable.ic_email_ic_login)
                signin.setText(R.string.Continue)
            }

            R.id.countrycode -> {

                countryDialog = CountryPickerDialog(
                    this,
                    R.style.AppTheme_NoActionBar,
                    this,
                    selectedCountry
                )
                countryDialog!!.show()
            }
        }
    }

    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Handles socket replies. The method_name field picks the branch and code 1 means success. A
     * reply missing code or method_name makes the JSONObject getters throw, and unknown method
     * names are ignored.
     */
    override fun onMessageReceived(response: String, responseTag: String) {
        Log.d("response == ", response)
        val jsonObject = JSONObject(response)
        val code: Int = jsonObject.getInt("code")
        when (jsonObject.getString("method_name")) {

            "loginWithEmail" -> {
                // handleLoginData is called without runOnUiThread because it schedules its own UI
                // work; on failure, LoginResponseRunnable task 0 shows the message dialog.
                if (code == 1) {

                    handleLoginData(jsonObject)
                } else {
                    runOnUiThread(LoginResponseRunnable(0,this,jsonObject))
                }
            }
            "checkSocialMediaAccount" -> {
                // Runs on the UI thread because it starts activities and shows toasts.
                runOnUiThread {
                    if (code == 1) {
                        val data=jsonObject.getJSONObject("data")
                        val isRegister=data.getInt("is_registered")
                        // When is_registered is 0, the social identity goes to
                        // RegisterWithoutEmailActivity; otherwise the reply carries login data and
                        // is handled as a normal login.
                        if(isRegister==0)
                        {
                            val intent = Intent(this, RegisterWithoutEmailActivity::class.java)
                            intent.putExtra("socialType", socialType)
                            intent.putExtra("socialId", socialId)
                            intent.putExtra("socialUserName", socialUserName)
                            intent.putExtra("social_media_email", socialEmail)

                            startActivity(intent)
                        }
                        else{
                            handleLoginData(jsonObject)

                        }

                    } else {
                        Toast.makeText(this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show()
                    }
                    // Social SDK sessions and web cookies are cleared after every reply, success
                    // or not, so the next social sign-in starts from scratch.
                    clearSocialSessions(this)

                }
            }

            "sendOTP" -> {
                // Only a successful reply opens OTP verification; any other code is dropped with
                // no message.
                if (code == 1) {
                runOnUiThread(LoginResponseRunnable(1, this, jsonObject))
                }
            }

        }
    }
    /**
     * Parses data into LoginResponse with Gson and LoginResponseType. It then stores the raw data,
     * token, user id, login flag and interest flag in shared preferences, registers the device and
     * navigates.
     */
    fun handleLoginData(jsonObject: JSONObject)
    {
        val gson = Gson()
        loginResponse =
            gson.fromJson<LoginResponse>(jsonObject.getString("data").toString(), LoginResponseType().type)

        SharedPreferenceUtils.getInstance(this)
            ?.putString("userData", jsonObject.getString("data"))
        SharedPreferenceUtils.getInstance(this)
            ?.putString("auth_token", loginResponse.authToken.toString())
        SharedPreferenceUtils.getInstance(this)
            ?.putString("user_id", loginResponse.userId.toString())
        SharedPreferenceUtils.getInstance(this)
            ?.putBoolean("is_login", true)
        SharedPreferenceUtils.getInstance(this)
            ?.putString("is_interest", loginResponse.setInterests.toString())
        registerDeviceOnFirstLaunch()
        runOnUiThread(
            Runnable {
                // Handler() binds to the calling thread's looper, which is why it is created
                // inside runOnUiThread. After 100 ms, a setInterests of null or non-zero opens
                // DashBoardActivity (for example, 1), while 0 opens InterestActivity. Both intents
                // clear the task, so pressing back does not return to login.
                Handler().postDelayed({
                    if (loginResponse.setInterests == null||
                        loginResponse.setInterests!! != 0) {
                        var intent = Intent(this, DashBoardActivity::class.java)
                        intent.putExtra("isFromSplash", true)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                    } else {
                        var intent = Intent(this, InterestActivity::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                    }

                }, 100)

            }
        )

    }
    /**
     * Records the provider code as socialType and emits checkSocialMediaAccount over the shared
     * socket, with the reply arriving in onMessageReceived. Nothing is sent if socketManager is
     * null.
     */
    fun checkSocialAccount(socialMediaId: String,signUpWith:String) {
        socialType=signUpWith
        var dataObject = JSONObject()
        dataObject.put("social_media_id", socialMediaId)
        dataObject.put("sign_up_with", signUpWith)
        BaseActivity.socketManager?.emit(
            "checkSocialMediaAccount",
            "response",
            dataObject, true, false, this
        )

    }
    /**
     * Called with an active or newly authorized session. It stores the session's id and name, then
     * checks the account with sign_up_with "5".
     */
    fun onTwitterSession(session: TwitterSession) {
        Log.d("Zennevan == ", "===== 1 userId " + session.userId)
        Log.d("Zennevan == ", "===== 1 userName " + session.userName)
        socialId=session.userId.toString()
        socialUserName=session.userName.toString()
        checkSocialAccount(session.userId.toString(),"5")


    }
     /**
      * Looks up the profile asynchronously. The resource base plus userId must parse as an HTTP
      * URL, or the !! throws. On success, id and username become the social identity and are
      * checked with sign_up_with "4". Parse errors are printed and network failures are only
      * logged.
      */
     fun fetchInstagramProfile(acessToken: String, userId: String) {
        val httpClient = OkHttpClient()
        val builtUrl = getResources().getString(R.string.instagram_graph) + userId
        val url = builtUrl.toHttpUrlOrNull()!!.newBuilder().apply {
            addQueryParameter("fields", "id,username,email")
            addQueryParameter("access_token", acessToken)
        }.build().toString()
        val builder = Request.Builder().url(url).build()
        httpClient.newCall(builder)
            .enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    val stringResponse = response.body?.string()
                    try {
                        Log.d("Zennevan == ", "Response $stringResponse")
                        val jsonObject = JSONObject(stringResponse)
                        val username = jsonObject.getString("username")
                        val id = jsonObject.getString("id")
                        Log.d("access_token>>", username)
                        Log.d("user_id>>", id)
                        checkSocialAccount(id,"4")
                         socialId=id
                         socialUserName=username
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }

                }

                override fun onFailure(call: Call, e: IOException) {
                    Log.d("Zennevan == ", "Error ${e.localizedMessage}")
                }
            })

    }
     /**
      * Exchanges the Instagram auth code for a token by POSTing a form to the instagram_oauth
      * resource; LoginResponseCallback handles the reply.
      */
     override fun onInstagramAuthCode(authToken: String) {
        // Drop the last two characters of the returned code
        val code=if(authToken.length>0)authToken.substring(0,authToken.length-2)else""
        val url = getString(R.string.instagram_oauth)
        val client = OkHttpClient()
        val builder = FormBody.Builder()
        try {
            builder.apply {
                add("client_id", "YOUR_INSTAGRAM_CLIENT_ID")
                add("client_secret", "YOUR_INSTAGRAM_CLIENT_SECRET")
                add("grant_type", "authorization_code")
                add("redirect_uri", getString(R.string.redirect_url))
                add("code", code)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body = builder.build()
        val request =
            Request.Builder().url(url).method("POST", body).header(
                "Accept",
                "application/json"
            ).header("Content-Type", "application/json").build()
        client.newCall(request).enqueue(LoginResponseCallback(this))

    }

    companion object {
        /**
         * Sets clickable, focusable and enabled together, so the signin button is either fully on
         * or fully off.
         */
        fun setSignInEnabled(loginActivity: LoginActivity, isEnable: Boolean) {
            loginActivity.signin.setClickable(isEnable)
            loginActivity.signin.setFocusable(isEnable)

            loginActivity.signin.setEnabled(isEnable)
        }

        /**
         * Logs out of Facebook, clears Twitter's active session and removes all web cookies. It is
         * called before each social login and after each social account reply.
         */
        fun clearSocialSessions(loginActivity: LoginActivity) {
            // Facebook clear login
            LoginManager.getInstance().logOut()
            //Twitter clear login session
            val sessionManager: TwitterCore =
                TwitterCore.getInstance()
            val sessionProvider: SessionManager<TwitterSession> = sessionManager.sessionManager
            sessionProvider.clearActiveSession()
            CookieManager.getInstance().removeAllCookie()

        }
    }
}
