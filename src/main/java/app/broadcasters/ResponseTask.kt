/*
 * Runs reply work for BroadcasterFragment2 on the UI thread. The mode decides the work: 0 shows
 * the reply's message in a toast, 1 stores the profile, and any other mode does nothing.
 */
package app.broadcasters

import android.widget.Toast
import app.util.SharedPreferenceUtils
import com.google.gson.Gson
import com.zennevan.Model.LoginResponse
import org.json.JSONObject

class ResponseTask(private val mode: Int, private val fragment: BroadcasterFragment2, private val jsonObject: JSONObject) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                Toast.makeText(fragment.requireActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
            }

            1 -> {
                val response = Gson().fromJson<LoginResponse>(jsonObject.getString("data").toString(), UserDataTypeToken().type)
                fragment.loginResponse = response
                // The parsed profile is always kept on the fragment. The raw data string is saved
                // to userData only while the fragment is visible.
                if (fragment.isVisible)
                    SharedPreferenceUtils.getInstance(fragment.requireActivity()).putString("userData", jsonObject.getString("data"))
            }
        }
    }
}
