/*
 * Carries out the UI-side follow-up to server replies for SettingsActivity and is posted with
 * runOnUiThread from its onMessageReceived. Tag 0 runs after a profile loads and toggles the
 * change-password row; tag 1 runs after the device unlink succeeds and signs the user out. The
 * sign-out ends the Facebook and Twitter sessions, removes WebView cookies, wipes saved
 * preferences while keeping the FCM token, and restarts at LoginActivity in a fresh task.
 */
package com.zennevan

import android.content.Intent
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.widget.TextView
import android.widget.Toast
import app.util.SharedPreferenceUtils
import com.twitter.sdk.android.core.TwitterCore
import com.facebook.login.LoginManager
import com.twitter.sdk.android.core.SessionManager
import com.twitter.sdk.android.core.TwitterSession

class SettingsResultRunnable(private val tag: Int, private val activity: SettingsActivity) :
    Runnable {
    override fun run() {
        when (tag) {
            // profile loaded: change password is shown only when signUpWith is 1
            0 -> if (activity.profileModel.signUpWith != null && activity.profileModel.signUpWith == 1) {
                activity.findViewById<TextView>(R.id.changedPsd).visibility = View.VISIBLE

            } else {
                activity.findViewById<TextView>(R.id.changedPsd).visibility = View.GONE

            }
            // device unlinked: sign out everywhere and go back to login
            1 -> {
                // Read before the preferences are cleared below so that the token survives the
                // wipe; the !! assertion throws if the lookup yields null.
                activity.fcmToken = SharedPreferenceUtils.getInstance(activity)
                    .getString("fcm_token", "")!!
                Toast.makeText(
                    activity,
                    activity.getString(R.string.logout_success),
                    Toast.LENGTH_SHORT
                ).show()

                // All three sign-outs share one try, so an exception skips the rest of the block
                // but is only logged, and the preference wipe and navigation still run.
                try {
                    LoginManager.getInstance().logOut()
                    val sessionProvider = TwitterCore.getInstance().sessionManager
                    (sessionProvider as SessionManager<TwitterSession>).clearActiveSession()
                    CookieManager.getInstance().removeAllCookie()
                } catch (ex: java.lang.Exception) {
                    Log.d("Zennevan == ", "Error " + ex.localizedMessage)
                }
                //clear preferences
                SharedPreferenceUtils.getInstance(activity).editor?.clear()?.commit()
                //put fcm token
                SharedPreferenceUtils.getInstance(activity)
                    .putString("fcm_token", activity.fcmToken)
                val startMain = Intent(activity, LoginActivity::class.java)
                // NEW_TASK with CLEAR_TASK removes the existing task, including this settings
                // screen, so back cannot return to it after logout.
                startMain.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(startMain)
            }

        }
    }
}
