package app.callbacks

import android.util.Log
import com.zennevan.ConnectedAccountsActivity
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Reads access_token and user_id from the response and passes them to fetchInstagramUser. This
 * runs on OkHttp's background thread.
 */
class ConnectedAccountsCallback(private val activity: ConnectedAccountsActivity): Callback{
    /**
     * A failed request is only logged, and the activity is not told.
     */
    override fun onFailure(call: Call, e: IOException) {
        Log.d("LiveApp == ", "Error ${e.localizedMessage}")
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {

        val body = response.body?.string()
        // The body carries the access token, so it is not written to the log
        Log.d("LiveApp == ", "Response received")

        // A null body, bad JSON or a missing key is caught here, and the activity is then never
        // called.
        try {
            val json = JSONObject(body)
            val access_token = json.getString("access_token")
            val user_id = json.getString("user_id")
            Log.d("user_id>>",user_id)

            activity.fetchInstagramUser(access_token, user_id)

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }
}
