package app.callbacks

import android.util.Log
import android.widget.Toast
import com.zennevan.LoginActivity
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Reads access_token and user_id and passes them to fetchInstagramProfile. This runs on OkHttp's
 * background thread.
 */
class LoginResponseCallback(private val activity: LoginActivity) : Callback {
    /**
     * A failed request is logged and the user is told that login failed.
     */
    override fun onFailure(call: Call, e: IOException) {
        Log.d("LiveApp == ", "Error ${e.localizedMessage}")
        showLoginFailed()
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {

        val body = response.body?.string()
        // The body carries the access token, so it is not written to the log
        Log.d("LiveApp == ", "Response received")

        // A null body, bad JSON or a missing key is caught, the user is told that login failed,
        // and fetchInstagramProfile is not called.
        try {
            val json = JSONObject(body)
            val access_token = json.getString("access_token")
            val user_id = json.getString("user_id")
            Log.d("user_id>>",user_id)

            activity.fetchInstagramProfile(access_token, user_id)

        } catch (e: Exception) {
            e.printStackTrace()
            showLoginFailed()
        }

    }

    private fun showLoginFailed() {
        activity.runOnUiThread {
            Toast.makeText(activity, "Login failed, please try again", Toast.LENGTH_SHORT).show()
        }
    }
}
