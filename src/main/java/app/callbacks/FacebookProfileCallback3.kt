/*
 * Receives the Facebook profile JSON during login. It asks the activity to check the social
 * account with the id and type "3", then stores the trimmed id, name and email on the activity.
 */
package app.callbacks

import android.util.Log
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONObject

class FacebookProfileCallback3(private val callback : FacebookLoginCallback2) : GraphRequest.GraphJSONObjectCallback
{
    override fun onCompleted(`object` : JSONObject, response : GraphResponse?)
    {
        val activity = callback.activity
        val responseObj = `object`.toString()
        Log.d("Zuvano == ","Facebook Data : "+`object`)
        // The check is issued before socialId and the other fields are assigned. getString throws
        // JSONException when id or name is missing.
        activity.checkSocialAccount(`object`.getString("id"),"3")
        activity.socialId = `object`.getString("id").trim()
        activity.socialUserName = `object`.getString("name").trim()
        // Email is optional; without it, socialEmail keeps its previous value.
        if(`object`.has("email")) {
            activity.socialEmail = `object`.getString("email").toString().trim()
        }
    }
}
