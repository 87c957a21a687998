/*
 * Graph API callback that copies the returned Facebook id and name into the activity held by the
 * given ConnectedFacebookCallback, then calls connectAccount.
 */
package app.callbacks

import android.util.Log
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONObject

class FacebookProfileCallback2(private val callback: ConnectedFacebookCallback) : GraphRequest.GraphJSONObjectCallback {

    override fun onCompleted(jsonObject: JSONObject?, response: GraphResponse?) {

        // A null jsonObject throws here, before any field is set or connectAccount is called. A
        // missing "id" or "name" key throws JSONException.
        jsonObject!!.toString()
        Log.d("LiveApp == ", "Facebook Data : $jsonObject")

        callback.activity.socialMediaId = jsonObject.getString("id").toString().trim()
        callback.activity.socialMediaName = jsonObject.getString("name").toString().trim()
        callback.activity.connectAccount("3")
    }
}
