/*
 * Copies the Graph "me" reply into RegisterActivity, reached through the login callback's
 * activity, checking the social account and storing the trimmed id, name and, if present, email.
 */
package app.callbacks

import android.util.Log
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONObject

class FacebookProfileCallback (private val listener: FacebookLoginCallback) :
    GraphRequest.GraphJSONObjectCallback {
    override fun onCompleted(jsonObject: JSONObject, response: GraphResponse) {
        val activity = listener.activity



            Log.d("Lumora == ", "Facebook Data : $jsonObject")
            // Runs before the social fields below are assigned and receives the id untrimmed.
            activity.checkSocialAccount(jsonObject.getString("id"), "3")
            activity.socialId = jsonObject.getString("id").trim()
            activity.socialUserName = jsonObject.getString("name").trim()

            // Without an email in the reply, socialEmail keeps whatever value it had.
            if (jsonObject.has("email")) {
                activity.socialEmail = jsonObject.getString("email").trim()
            }
        }
    }
