/*
 * Restores the saved login onto ChatActivity when run: the JSON stored under "userData" is parsed
 * by Gson into a LoginResponse, and the resulting user id is logged.
 */
package app.callbacks

import android.util.Log
import app.util.SharedPreferenceUtils
import com.zennevan.ChatActivity
import com.zennevan.Model.LoginResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ChatUserLoader(private val activity: ChatActivity) : Runnable {

    override fun run() {
        activity.loginResponse = Gson().fromJson(
            SharedPreferenceUtils.getInstance(activity)
                .getString("userData", ""), LoginResponseType().type
        )
        // The safe call lets a null loginResponse log as null.
        Log.d("Lumora == ", "UserId : ${activity.loginResponse?.userId}")
    }

    // Carries the generic LoginResponse type for Gson
    private class LoginResponseType : TypeToken<LoginResponse>()
}
