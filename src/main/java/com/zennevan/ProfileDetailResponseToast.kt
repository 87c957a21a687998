/*
 * A Runnable posted to the UI thread that toasts the message field of a server reply; a missing
 * message throws JSONException.
 */
package com.zennevan

import android.widget.Toast
import org.json.JSONObject

class ProfileDetailResponseToast(private val action: Int, private val activity: ProfileDetailActivity, private val jsonObject: JSONObject) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val message = jsonObject.getString("message")
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }
            1 -> {
                val message = jsonObject.getString("message")
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }
            2 -> {
                val message2 = jsonObject.getString("message")
                Toast.makeText(activity, message2, Toast.LENGTH_SHORT).show()
                // After a follow or unfollow reply the profile is fetched again, so the counts and
                // the button reflect the change.
                activity.fetchOtherUserProfile()
            }
            else -> {
            }
        }
    }
}
