/*
 * Hosts the dashboard's bottom tab bar. It swaps Home, Search, Messages and Profile fragments into
 * one container and tints the tab icons to match. The go-live button runs checkGoLivePermissions,
 * which either requests the streaming permissions or, once they are granted, checks the stored
 * user for a phone number or e-mail. Without either, a contact dialog sends a socket request, and
 * onMessageReceived drives the rest by method name: an OTP dialog opens, its confirmation emits a
 * verify call, and success refreshes the profile and opens SelectGoLiveOptionActivity.
 * loginResponse is read from and written back to the "userData" preference, while otpDialog and
 * pendingEmail carry state between a request and its socket reply.
 */
package com.zennevan

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.callbacks.BaseActivity
import app.broadcasters.HomeFragment
import app.broadcasters.MessagesFragment
import app.broadcasters.ProfileFragment
import app.broadcasters.SearchFragment
import app.dialog.ContactVerifyDialog
import app.dialog.OtpVerifyDialog
import app.util.SharedPreferenceUtils
import app.util.Utils
import com.google.gson.Gson
import com.zennevan.Model.LoginResponse
import com.zennevan.app.MyApplication
import org.json.JSONObject

class DashBoardActivity : BaseActivity(),
    View.OnClickListener {

    /**
     * Set only when a HomeFragment is shown. Other tabs do not clear it, so it can point at a
     * HomeFragment that is no longer in the container. The permission result for request code 87
     * uses it to reach its nearbyFragment.
     */
    var currentFragment: HomeFragment? = null   // store current HomeFragment


    // user data got stored here
    private var loginResponse: LoginResponse? = null
    /**
     * Holds the OTP dialog opened from a socket reply, so that the later verify reply can dismiss
     * it. Each successful checkEmail or changePhoneNumber reply replaces it.
     */
    private var otpDialog: OtpVerifyDialog? = null
    /**
     * Holds the e-mail typed in the contact dialog until the checkEmail reply arrives. That reply
     * handler builds the e-mail OTP dialog from this value rather than from the response.
     */
    private var pendingEmail: String = ""
    /**
     * Registers all five tab buttons with this listener and shows the Messages tab only when
     * isFromNotification is true, Home otherwise. It then loads the stored user and calls
     * checkGoLivePermissions(false), so missing permissions are requested up front under
     * PERMISSIONS_MY_STREAM_FIRST_TIME without opening any go-live screen.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)

        if (intent.hasExtra("isFromSplash")) {
            intent.getBooleanExtra("isFromSplash", false)
        }

        findViewById<AppCompatImageView>(R.id.home).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.search).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.messageIV).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.profileIV).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.goLive).setOnClickListener(this)

        if (intent.hasExtra("isFromNotification")) {
            val value = intent.getBooleanExtra("isFromNotification", false)
            if (value) {
                showFragment(MessagesFragment())
                setChatTabSelected()
            } else {
                currentFragment = HomeFragment()
                currentFragment?.let { showFragment(it) }
                setHomeTabSelected()
            }
        } else {
            currentFragment = HomeFragment()
            currentFragment?.let { showFragment(it) }
            setHomeTabSelected()
        }

        // get user data from SharedPreference and map it with object
        val userData = SharedPreferenceUtils.getInstance(this).getString("userData", "")
        // If parsing yields null, loginResponse stays null; the go-live path re-reads the
        // preference before checking contact details anyway.
        loginResponse = Gson().fromJson<LoginResponse>(userData, StoredUserDataTypeToken().type)
        checkGoLivePermissions(false)
    }

    // set home tab image with selected color state
    fun setHomeTabSelected() {
        // Only the four tab icons change; the goLive button keeps its image.
        findViewById<AppCompatImageView>(R.id.home).setImageResource(R.drawable.ic_home_selected)
        findViewById<AppCompatImageView>(R.id.search).setImageResource(R.drawable.ic_search)
        findViewById<AppCompatImageView>(R.id.messageIV).setImageResource(R.drawable.ic_unselected_chat_icon)
        findViewById<AppCompatImageView>(R.id.profileIV).setImageResource(R.drawable.ic_profile)

    }

    // set message tab image with selected color state
    fun setChatTabSelected() {
        findViewById<AppCompatImageView>(R.id.home).setImageResource(R.drawable.ic_home)
        findViewById<AppCompatImageView>(R.id.search).setImageResource(R.drawable.ic_search)
        findViewById<AppCompatImageView>(R.id.messageIV).setImageResource(R.drawable.ic_chat_icon_selected)
        findViewById<AppCompatImageView>(R.id.profileIV).setImageResource(R.drawable.ic_profile)

    }

    /**
     * Returns true when every entry of streamPermissions is already granted, false otherwise. With
     * directGoLive false it only requests missing permissions. With true it either requests them
     * under PERMISSION_GO_LIVE, whose result handler starts the go-live screen, or, when all are
     * granted, checks contact details and opens SelectGoLiveOptionActivity directly.
     */
    fun checkGoLivePermissions(directGoLive: Boolean): Boolean {
        var allGranted = true

        // Stops at the first permission that is not granted; one missing permission is enough to
        // request the whole array again.
        for (item in streamPermissions) {
            val result = ContextCompat.checkSelfPermission(this, item)
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                break
            }
        }

        if (allGranted) {
            if (directGoLive) {
                // get user data from SharedPreference and map it with object
                val data: String? = SharedPreferenceUtils.getInstance(this).getString("userData", "")
                // Re-read here so that a profile saved by a getProfile reply after onCreate is
                // seen.
                loginResponse = Gson().fromJson<LoginResponse>(data, UserDataTypeToken().type)
                // without a phone number or e-mail the user has to verify one before going live
                if (loginResponse?.phoneNumber == null && loginResponse?.email == null) {
                    val dialog = object : ContactVerifyDialog(this, false) {
                        override fun onEmailSubmitted(email: String) {
                            // Saved before emitting, because the checkEmail reply handler needs it
                            // to open the e-mail OTP dialog.
                            pendingEmail = email
                            val data = JSONObject()
                            data.put("email", email)
                            data.put("flag", "2")
                            socketManager?.emit(
                                "checkEmail", "response", data, true, false, this@DashBoardActivity
                            )
                        }

                        override fun onSkipped() {
                        }

                        // The phone path keeps no pending field: the changePhoneNumber reply sends
                        // country_code and phone_number back, and the OTP dialog is built from
                        // those.
                        override fun onPhoneSubmitted(mobile: String, countryCode: String) {
                            val data = JSONObject()
                            data.put("country_code", countryCode)
                            data.put("phone_number", Utils.removeLeadingZero(mobile))
                            socketManager?.emit(
                                "changePhoneNumber",
                                "response",
                                data,
                                true,
                                false,
                                this@DashBoardActivity
                            )
                        }
                    }
                    dialog.setCancelable(true)
                    dialog.show()
                    // Returns true here without starting any activity; going live continues only
                    // after a verify reply succeeds.
                    return allGranted
                } else {
                    startActivity(
                        Intent(
                            this@DashBoardActivity,
                            SelectGoLiveOptionActivity::class.java
                        )
                    )
                }
            }

        } else {
            if (directGoLive) {
                // Requests under PERMISSION_GO_LIVE so that the result handler can open the
                // go-live screen once all are granted.
                ActivityCompat.requestPermissions(
                    this,
                    streamPermissions,
                    PERMISSION_GO_LIVE
                )
            } else {
                // This request code has no branch of its own in onRequestPermissionsResult; its
                // result only reaches the shown fragment.
                ActivityCompat.requestPermissions(
                    this,
                    streamPermissions,
                    PERMISSIONS_MY_STREAM_FIRST_TIME
                )
            }

        }

        return allGranted
    }

    // show fragment on fragment container frame layout
    fun showFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()

        transaction.replace(R.id.content_frame, fragment, fragment.javaClass.simpleName)

        val fragmentToHide = fragmentManager.findFragmentById(R.id.content_frame)

        if (fragmentToHide != null) {
            transaction.hide(fragmentToHide)
        }
        transaction.commit()
    }

    /**
     * Parses each socket reply and dispatches on method_name; getInt and getString throw
     * JSONException when code or method_name is missing. In the branches below, code 1 means
     * success, except that checkEmail treats 0 as failure and any other code as sent. UI work is
     * wrapped in runOnUiThread, so it runs on the main thread whichever thread delivers the reply.
     */
    public override fun onMessageReceived(response: String, responseTag: String) {
        val jsonObject = JSONObject(response)

        val responseCode = jsonObject.getInt("code")
        when (jsonObject.getString("method_name")) {
            "checkEmail" -> {
                runOnUiThread {
                    if (responseCode == 0) {
                        Toast.makeText(
                            this@DashBoardActivity,
                            jsonObject.getString("message"),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            this@DashBoardActivity,
                            "Verification code sent successfully",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Builds the OTP dialog in e-mail mode (true) with pendingEmail, leaving
                        // the phone fields as empty strings. onOtpConfirmed is left empty for this
                        // mode.
                        otpDialog = object : OtpVerifyDialog(
                            this@DashBoardActivity,
                            "",
                            "",
                            "",
                            true,
                            pendingEmail
                        ) {
                            override fun onOtpConfirmed(
                                mobile: String,
                                countryCode: String,
                                otp: String,
                            ) {
                            }

                            override fun onCancel() {
                                //Do Nothing
                            }

                            override fun onEmailConfirmed(email: String, emailVCode: String) {
                                val data = JSONObject()
                                data.put("email", email)
                                data.put("email_verification_code", emailVCode)
                                // The reply to this comes back as verifyEmail, which is handled
                                // below.
                                socketManager?.emit(
                                    "verifyEmail",
                                    "response",
                                    data,
                                    true,
                                    false,
                                    this@DashBoardActivity
                                )
                            }
                        }
                        otpDialog?.setCancelable(true)
                        otpDialog?.show()
                    }
                }
            }
            "verifyEmail" -> runOnUiThread {
                run {
                    Toast.makeText(
                        this@DashBoardActivity,
                        jsonObject.getString("message"),
                        Toast.LENGTH_SHORT
                    ).show()
                    // On success, this closes the OTP dialog if it is still open, asks for a fresh
                    // profile, and opens the go-live options after 500 ms. Nothing waits for the
                    // getProfile reply before the activity starts.
                    if (responseCode == 1) {
                        if (otpDialog != null && otpDialog!!.isShowing) {
                            otpDialog!!.dismiss()
                        }
                        fetchProfile(this)

                        // Handler() with no looper binds to the current thread's looper, which
                        // here is the main thread inside runOnUiThread.
                        Handler().postDelayed({
                            val intent =
                                Intent(
                                    this@DashBoardActivity,
                                    SelectGoLiveOptionActivity::class.java
                                )
                            startActivity(intent)
                        }, 500L)

                    }
                }
            }
            "changePhoneNumber" -> {
                runOnUiThread {
                    Toast.makeText(
                        this@DashBoardActivity,
                        jsonObject.getString("message"),
                        Toast.LENGTH_SHORT
                    ).show()
                    if (responseCode == 1) {
                        val dataObject = jsonObject.getJSONObject("data")
                        // Fills the OTP dialog from the reply's data object (otp, country_code,
                        // phone_number) in phone mode; getJSONObject and getString throw if any of
                        // these is missing.
                        otpDialog = object : OtpVerifyDialog(
                            this@DashBoardActivity,
                            dataObject.getString("otp"),
                            dataObject.getString("country_code"),
                            dataObject.getString("phone_number"),
                            false,
                            ""
                        ) {
                            override fun onOtpConfirmed(
                                mobile: String,
                                countryCode: String,
                                otp: String,
                            ) {
                                val data = JSONObject()
                                data.put("country_code", countryCode)
                                data.put("phone_number", mobile)
                                data.put("otp", otp)
                                // The reply to this is handled under verifyOTPForPhoneNumberChange
                                // below.
                                socketManager?.emit(
                                    "verifyOTPForPhoneNumberChange",
                                    "response",
                                    data,
                                    true,
                                    false,
                                    this@DashBoardActivity
                                )
                            }

                            override fun onCancel() {
                                //Do Nothing
                            }

                            override fun onEmailConfirmed(email: String, emailVCode: String) {
                            }
                        }
                        otpDialog?.setCancelable(true)
                        otpDialog?.show()
                    }
                }
            }
            "verifyOTPForPhoneNumberChange" -> {
                runOnUiThread {
                    Toast.makeText(
                        this@DashBoardActivity,
                        jsonObject.getString("message"),
                        Toast.LENGTH_SHORT
                    ).show()
                    // Follows the same success path as verifyEmail: dismiss the dialog, refresh
                    // the profile, then open the go-live options after 500 ms.
                    if (otpDialog != null && responseCode == 1) {
                        if (otpDialog!!.isShowing) otpDialog!!.dismiss()
                    }
                    if (responseCode == 1) {
                        fetchProfile(this)
                        Handler().postDelayed({
                            val intent =
                                Intent(
                                    this@DashBoardActivity,
                                    SelectGoLiveOptionActivity::class.java
                                )
                            startActivity(intent)
                        }, 500L)
                    }
                }
            }
            "getProfile" -> {
                // Only a success reply updates anything. The refreshed data replaces both
                // loginResponse and the userData preference, so a later go-live check sees the new
                // phone number or e-mail.
                if (responseCode == 1) {
                    runOnUiThread {
                        loginResponse =
                            Gson().fromJson<LoginResponse>(
                                jsonObject.getString("data").toString(),
                                ProfileResponseTypeToken().type
                            )
                        // Stores the raw data string as it is, the same format that the onCreate
                        // and go-live parsing reads back.
                        SharedPreferenceUtils.getInstance(this)
                            .putString("userData", jsonObject.getString("data"))
                    }
                }
            }
        }
    }

    // pass activity results on to the fragment in the container
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fm = supportFragmentManager
        val fragment = fm.findFragmentById(R.id.content_frame)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    // some item click listener
    override fun onClick(v: View?) {
        // Each tab shows a new fragment instance. Search and Profile set their icons inline, while
        // Home and Messages use the helper methods; Home also replaces currentFragment.
        when (v?.id) {
            R.id.home -> {
                currentFragment = HomeFragment()
                this@DashBoardActivity.currentFragment?.let { showFragment(it) }
                setHomeTabSelected()
            }

            R.id.search -> {
                showFragment(SearchFragment())
                findViewById<AppCompatImageView>(R.id.home).setImageResource(R.drawable.ic_home)
                findViewById<AppCompatImageView>(R.id.search).setImageResource(R.drawable.ic_search_selected)
                findViewById<AppCompatImageView>(R.id.messageIV).setImageResource(R.drawable.ic_unselected_chat_icon)
                findViewById<AppCompatImageView>(R.id.profileIV).setImageResource(R.drawable.ic_profile)

            }

            R.id.messageIV -> {
                showFragment(MessagesFragment())
                setChatTabSelected()
            }

            R.id.profileIV -> {
                showFragment(ProfileFragment())
                findViewById<AppCompatImageView>(R.id.home).setImageResource(R.drawable.ic_home)
                findViewById<AppCompatImageView>(R.id.search).setImageResource(R.drawable.ic_search)
                findViewById<AppCompatImageView>(R.id.messageIV).setImageResource(R.drawable.ic_unselected_chat_icon)
                findViewById<AppCompatImageView>(R.id.profileIV).setImageResource(R.drawable.ic_profile_selected)
            }

            R.id.goLive -> {
                // Passing true means a granted state moves on to the contact check and then the
                // go-live screen.
                checkGoLivePermissions(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        MyApplication.inForeground = false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For code 87, the first two results must be granted and Home must be on page 2 before its
        // nearbyFragment reloads with HomeFragment.currentFilter. For PERMISSION_GO_LIVE, the
        // first three results must be granted.
        if (requestCode == 87) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
            ) {
                if (currentFragment != null && currentFragment!!.currentPage == 2) {
                    val nearbyFragment = currentFragment?.nearbyFragment
                    nearbyFragment?.loadStreams(HomeFragment.currentFilter)

                }
            }

        } else if (requestCode == PERMISSION_GO_LIVE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED
            ) {

                startActivity(
                    Intent(
                        this@DashBoardActivity,
                        SelectGoLiveOptionActivity::class.java
                    )
                )
            }

        }
        // The shown fragment gets the answer too (the profile tab's camera and storage, code 11),
        // as onActivityResult passes results on.
        supportFragmentManager.findFragmentById(R.id.content_frame)
            ?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Shows the count as text for any positive value, so 3 shows "3". Zero or a negative count
     * hides the badge with INVISIBLE, which keeps its layout space.
     */
    fun updateChatBadge(count: Int) {
        if (count > 0) {
            findViewById<AppCompatTextView>(R.id.chat_badge).apply {
                visibility = View.VISIBLE
                text = count.toString()
            }
        } else {
            findViewById<AppCompatTextView>(R.id.chat_badge).visibility =
                View.INVISIBLE
        }
    }

    companion object {
        const val NO_FLAG = 0
        const val PERMISSION_GO_LIVE = 89
        const val PERMISSIONS_MY_STREAM_FIRST_TIME = 90

        /**
         * Emits an empty getProfile request through the shared socketManager, with act as the
         * reply listener, so the answer returns through the getProfile branch of
         * onMessageReceived. Nothing is sent when socketManager is null.
         */
        fun fetchProfile(act: DashBoardActivity) {
            val data = JSONObject()
            BaseActivity.socketManager?.emit("getProfile", "response", data, false, false, act)
        }
    }
}
