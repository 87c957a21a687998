package app.callbacks

import android.util.Log
import android.widget.Toast
import com.zennevan.RegisterActivity
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Handles the token response by reading access_token and user_id, then passing both to the
 * activity to fetch the Instagram user.
 */
class LoginCallback(private val activity: RegisterActivity) :
    Callback {
    override fun onResponse(call: Call, response: Response) {
        val resBody = response.body?.string()
        // A null body, bad JSON or a missing key all end in the catch, where they are printed,
        // the user is told that login failed, and fetchInstagramUser is not called.
        try {
            val jsonObject = JSONObject(resBody!!)
            // Extract data from the JSON object
            val accessToken = jsonObject.getString("access_token")
            val userId = jsonObject.getString("user_id")
            // Print the extracted user id
            Log.d("user_id>>",userId)
            activity.fetchInstagramUser(accessToken, userId)
        } catch (e: Exception) {
            e.printStackTrace()
            showLoginFailed()
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        // Network failures are logged and the user is told that login failed.
        Log.d("Lumora == ", "Error " + e.localizedMessage)
        showLoginFailed()
    }

    private fun showLoginFailed() {
        activity.runOnUiThread {
            Toast.makeText(activity, "Login failed, please try again", Toast.LENGTH_SHORT).show()
        }
    }


}
