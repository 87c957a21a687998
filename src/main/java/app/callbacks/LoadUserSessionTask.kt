/*
 * Loads the saved user session from shared preferences and parses it with Gson into the activity's
 * loginResponse. It then logs the user id.
 */
package app.callbacks

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.LeaderBoardActivity
import com.zennevan.Model.LoginResponse
import app.util.SharedPreferenceUtils

class LoadUserSessionTask internal constructor(private val activity: LeaderBoardActivity) : Runnable {
    /**
     * The TypeToken subclass carries the LoginResponse type for Gson.
     */
    class LoginResponseTypeToken : TypeToken<LoginResponse>()

    override fun run() {
        /**
         * The stored value is JSON under the "userData" key, with an empty-string default when
         * nothing is saved.
         */
        val userDataString = SharedPreferenceUtils.getInstance(activity).getString("userData", "")
        activity.loginResponse =
            Gson().fromJson(userDataString, LoginResponseTypeToken().type)
        Log.d("Zennevan == ", "UserId : ${activity.loginResponse?.userId}")
    }

}
