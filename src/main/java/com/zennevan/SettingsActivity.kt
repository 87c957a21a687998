/*
 * Shows the settings menu and talks to the server for the profile, the policy links and logout.
 * Each menu row gets a SettingsMenuClickListener tagged with an item number, while logout uses a
 * confirmation dialog built inline. Requests go out through socketManager with this activity as
 * the reply target, and onMessageReceived either posts a SettingsResultRunnable to the UI thread
 * or opens WebViewActivity. The three policy flags are set by the listener before the URL request
 * is sent and read when its reply arrives, so they carry state from the click to the reply.
 */
package com.zennevan

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.Model.ProfileModel
import app.callbacks.BaseActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class SettingsActivity : BaseActivity() {

    /**
     * Filled only by a getProfile reply; SettingsResultRunnable tag 0 reads it and is posted only
     * after this assignment.
     */
    lateinit var profileModel: ProfileModel
    /**
     * Holds the FCM token across the logout preference wipe so it can be written back afterwards.
     */
    var fcmToken: String = ""
    /**
     * Each policy click sets exactly one of these three to true; they are not reset after the page
     * opens, only overwritten by the next click.
     */
    var isTermsOfUse = false
    var isPrivacyPolicy = false
    var isCommunityGuidelines = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        findViewById<AppCompatImageView>(R.id.back_icon).visibility = View.VISIBLE

        // The item numbers select the branch in SettingsMenuClickListener, e.g. 2 goes back and 3
        // opens the profile editor.
        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener(SettingsMenuClickListener(2,this))
        findViewById<AppCompatTextView>(R.id.actionbar_title).text = getString(R.string.settings)
        findViewById<TextView>(R.id.edit_profile).setOnClickListener(SettingsMenuClickListener(3,this))
        findViewById<TextView>(R.id.terms_use).setOnClickListener(SettingsMenuClickListener(4,this))
        findViewById<TextView>(R.id.ppolicy).setOnClickListener(SettingsMenuClickListener(5,this))
        findViewById<TextView>(R.id.community_guidelines).setOnClickListener(SettingsMenuClickListener(6,this))
        findViewById<TextView>(R.id.interests).setOnClickListener(SettingsMenuClickListener(7,this))
        findViewById<TextView>(R.id.contact_us).setOnClickListener(SettingsMenuClickListener(8,this))
        findViewById<TextView>(R.id.invite).setOnClickListener(SettingsMenuClickListener(9,this))
        findViewById<TextView>(R.id.connected_accounts).setOnClickListener(SettingsMenuClickListener(10,this))
        findViewById<TextView>(R.id.changedPsd).setOnClickListener(SettingsMenuClickListener(0,this))
        findViewById<TextView>(R.id.blockedusers).setOnClickListener(SettingsMenuClickListener(1,this))
        // Logout has two steps: confirming sends deleteUserDeviceRelation with this device's
        // ANDROID_ID, and the local sign-out runs only after the server answers with code 1.
        findViewById<TextView>(R.id.logout).setOnClickListener {
            val builder = AlertDialog.Builder(this@SettingsActivity, R.style.MyDialogTheme)
            builder.setTitle(R.string.logout_msg)
            // Cancel only closes the dialog, through the shared DismissDialogListener.
            builder.setNegativeButton(R.string.cancel,DismissDialogListener)
            builder.setPositiveButton(R.string.logout) { dialog: DialogInterface, which: Int ->
                try {
                    val outerObj = JSONObject()
                    outerObj.put("device_id", Settings.Secure.getString(this@SettingsActivity.contentResolver, Settings.Secure.ANDROID_ID).toString())

                    socketManager?.emit("deleteUserDeviceRelation", "response", outerObj, true, false, this@SettingsActivity)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            builder.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // The profile is requested on every resume, after a 200 ms delay on the current thread's
        // looper, so coming back from another screen refreshes which rows are shown.
        try {
            //get profile code
            Handler().postDelayed({
                val outerObj = JSONObject()
                // Empty payload; the fourth argument is false here, while the other requests in
                // this file pass true.
                socketManager?.emit("getProfile", "response", outerObj, false, false, this@SettingsActivity)
            }, 200)
        } catch (ex: java.lang.Exception) {

        }

    }

    /**
     * Replies with a code other than 1, and unknown method names, are ignored without any
     * feedback.
     */
    override fun onMessageReceived(response: String, responseTag: String) {
        val json = JSONObject(response)

        val code = json.getInt("code")

        when (json.getString("method_name")) {
            "getProfile" -> if (code == 1) {
                // The anonymous TypeToken subclass captures ProfileModel as the target type for
                // Gson.
                val collectionType = object : TypeToken<ProfileModel>() {

                }.type
                profileModel =
                    Gson().fromJson(json.getString("data").toString(), collectionType)
                // The view update is posted to the UI thread, while the parse above runs on
                // whatever thread delivered the reply.
                runOnUiThread(SettingsResultRunnable(0,this))

            }

            "deleteUserDeviceRelation" -> if (code == 1) {
                runOnUiThread(SettingsResultRunnable(1,this))
            }
            "getTermsOfUsePrivacyPolicyURLs" -> if (code == 1) {
                val jdata = json.getJSONObject("data")

                // The flags are checked privacy first, then terms, then guidelines; if none is
                // set, no page opens.
                if (isPrivacyPolicy) {
                    val i = Intent(this@SettingsActivity, WebViewActivity::class.java)
                    i.putExtra("weburl", jdata.getString("privacy_policy_url"))
                    startActivity(i)
                } else if (isTermsOfUse) {
                    val i = Intent(this@SettingsActivity, WebViewActivity::class.java)
                    i.putExtra("weburl", jdata.getString("terms_of_use_url"))
                    startActivity(i)
                } else if (isCommunityGuidelines) {
                    val i = Intent(this@SettingsActivity, WebViewActivity::class.java)
                    i.putExtra("weburl", jdata.getString("community_guidelines_url"))
                    startActivity(i)
                }
            }
        }
    }

    /**
     * Static so that SettingsMenuClickListener can request the policy URLs; the given activity is
     * passed as the reply target, so the answer comes back to its onMessageReceived.
     */
    companion object {
        @JvmStatic
        fun fetchPolicyUrls(activity: SettingsActivity){
            BaseActivity.socketManager?.emit("getTermsOfUsePrivacyPolicyURLs","response",JSONObject(),true,false,activity)
        }
    }
}
