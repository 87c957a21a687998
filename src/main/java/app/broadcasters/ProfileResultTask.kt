/*
 * Applies a profile-related socket reply on the UI thread. RESULT_MODE_LOADING toasts the server
 * message; RESULT_MODE_DATA parses data into the fragment's loginResponse and saves the raw JSON
 * under userData.
 */
package app.broadcasters

import android.widget.Toast
import app.util.SharedPreferenceUtils
import com.google.gson.Gson
import com.zennevan.Model.LoginResponse
import org.json.JSONObject

internal class ProfileResultTask(private val mode: Int, private val fragment: BroadcasterFragment, private val response: JSONObject) : Runnable {

    companion object {

        /**
         * show the message returned by the server
         */
        internal val RESULT_MODE_LOADING = 0

        /**
         * store the user profile returned by the server
         */
        internal val RESULT_MODE_DATA = 1
    }

    override fun run() {
        when (mode) {
            RESULT_MODE_LOADING -> {
                // Returns without a toast if the fragment is no longer attached.
                val activity = fragment.activity ?: return
                Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show()
            }
            RESULT_MODE_DATA -> {
                // loginResponse is updated even when the fragment is hidden; only the preference
                // write requires a visible fragment.
                fragment.loginResponse = Gson().fromJson(response.getString("data").toString(),
                        object : com.google.gson.reflect.TypeToken<LoginResponse>() {

                        }.getType())
                if (fragment.isVisible) {
                    SharedPreferenceUtils.getInstance(fragment.requireActivity()).putString("userData", response.getString("data"))

                }
            }
        }
    }
}
