/*
 * Shows the splash layout, waits three seconds, then picks the first real screen and finishes
 * itself. A launch from a notification is routed by the payload's notify_type, and login state
 * decides between that screen and the login screen. Any other launch first asks Firebase Dynamic
 * Links to resolve a deep link from the intent. A resolved stream link opens the live viewer,
 * while a missing link or a failure falls back to the dashboard or login. The handler's pending
 * callback is cleared in onDestroy, so a destroyed splash never launches anything.
 */
package com.zennevan

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import app.callbacks.BaseActivity
import app.util.SharedPreferenceUtils
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.zennevan.Model.ChatUserModel
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import org.json.JSONObject

class SplashActivity : BaseActivity() {

 /**
  * Runs the delayed routing step on the thread that creates the activity, which for an activity is
  * the main thread.
  */
 private val splashHandler = Handler()

 override fun onCreate(savedInstanceState: Bundle?) {
  super.onCreate(savedInstanceState)
  setContentView(R.layout.activity_splash)

  // All routing runs inside this callback, 3000 ms after onCreate.
  splashHandler.postDelayed({
   if (intent.hasExtra("isFromNotification")) {
    // A notification tap without a stored login goes to the login screen with the task cleared.
    if (SharedPreferenceUtils.getInstance(this@SplashActivity).getBoolean("is_login", false)) {
     if (intent.hasExtra("notificationJson")) {
      val notificationJsonObj = JSONObject(intent.getStringExtra("notificationJson").toString())

      // The notification is reported as read over the socket before navigating, and only when it
      // carries a unique_id. Nothing is sent when socketManager is null.
      if (notificationJsonObj.has("unique_id")) {
       val uniqueId = notificationJsonObj.getString("unique_id")
       val eventData = JSONObject()
       eventData.put("type", "1")
       eventData.put("unique_id", uniqueId)
       socketManager?.emit("readNotification", "response", eventData, false, false, this@SplashActivity)
      }

      // The dashboard is the default, so an unknown or missing notify_type, where optString
      // returns an empty string, still opens it.
      var intentNotification = Intent(this@SplashActivity, DashBoardActivity::class.java)

      when (notificationJsonObj.optString("notify_type")) {

       "1" -> {
        intentNotification = Intent(this@SplashActivity, ProfileDetailActivity::class.java)
        intentNotification.putExtra("isFromNotification", true)
        intentNotification.putExtra("user_id", notificationJsonObj.optString("notify_id"))
       }

       "2" -> {

        if (notificationJsonObj.has("notification_data")) {
         try {
          // The payload arrives as a string with escaped quotes, so every backslash is stripped
          // before parsing. For example, {\"streaming_type\":\"1\"} becomes
          // {"streaming_type":"1"}.
          val notificationData = notificationJsonObj.getString("notification_data").replace("\\", "")
          Log.d("AppLog == ", "==== $notificationData")
          val notificationDataJsonObj = JSONObject(notificationData)
          // Only streaming_type "1" opens the video viewer, and every other value opens the audio
          // viewer.
          intentNotification = if (notificationDataJsonObj.getString("streaming_type") == "1") {
           Intent(this@SplashActivity, LiveVideoStreamActivity::class.java)
          } else {
           Intent(this@SplashActivity, LiveAudioStreamActivity::class.java)
          }
          // The user joins as a viewer with role 2, not as the broadcaster. streaming_id is passed
          // as an Int, while streamer_id and the mode type are converted to strings.
          intentNotification.putExtra("is_main_BroadCaster", false)
          intentNotification.putExtra("isFromNotification", true)
          intentNotification.putExtra("streaming_id", notificationDataJsonObj.getInt("streaming_id"))
          intentNotification.putExtra("streamer_id", notificationDataJsonObj.getInt("streamer_id").toString())
          intentNotification.putExtra("streaming_channel_name", notificationDataJsonObj.getString("streaming_channel_name"))
          intentNotification.putExtra("streaming_mode_type", notificationDataJsonObj.getInt("streaming_mode_type").toString())
          intentNotification.putExtra("key_user_role", 2)
         } catch (e: Exception) {
          // on malformed data, open whichever intent was built so far
         }
        }

       }

       "3" -> {
        // The chat screen is opened only when ChatActivity.isPaused is true. Otherwise the
        // dashboard default stays.
        if (ChatActivity.isPaused && notificationJsonObj.has("notification_data")) {
         try {
          val notificationData = notificationJsonObj.getString("notification_data").replace("\\", "")
          Log.d("AppLog == ", "==== $notificationData")
          val notificationDataJsonObj = JSONObject(notificationData)
          intentNotification = Intent(this@SplashActivity, ChatActivity::class.java)
          intentNotification.putExtra("isFromNotification", true)
          val userId = notificationDataJsonObj.getInt("user_id")
          val username = notificationDataJsonObj.getString("username")
          val gender = notificationDataJsonObj.getInt("gender")
          val profilePicture = notificationDataJsonObj.getString("profile_picture")
          val thumbProfilePicture = notificationDataJsonObj.getString("thumb_profile_picture")
          // Only the user id, username, gender and both picture URLs come from the payload, and
          // the other arguments are fixed.
          val userData = ChatUserModel(
           -1, "", userId, "", username, gender, 0L,
           profilePicture, thumbProfilePicture, ""
          )
          intentNotification.putExtra("userData", userData)
         } catch (e: Exception) {
          // on malformed data, open whichever intent was built so far
         }
        }
       }

       "4" -> {
        intentNotification = Intent(this@SplashActivity, CashoutTransferHistoryActivity::class.java)
        intentNotification.putExtra("isFromNotification", true)
       }
      }

      // Finishing keeps the splash out of the back stack.
      startActivity(intentNotification)
      finish()

     } else {
      // A notification launch without a payload opens the dashboard and clears the task.
      val dashBoardActivityIntent = Intent(this@SplashActivity, DashBoardActivity::class.java)
      dashBoardActivityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
      dashBoardActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
      startActivity(dashBoardActivityIntent)
      finish()
     }

    } else {
     val loginIntent = Intent(this@SplashActivity, LoginActivity::class.java)
     loginIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
     loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
     startActivity(loginIntent)
     finish()
    }
   } else {
    // The first failure listener only logs. The second still routes by login state, so the user
    // leaves the splash even when link resolution fails.
    FirebaseDynamicLinks.getInstance()
     .getDynamicLink(intent)
     .addOnFailureListener(ExceptionLogger)
     .addOnFailureListener {
      SharedPreferenceUtils.getInstance(this@SplashActivity).apply {
       if (getBoolean("is_login", false)) {
        val dashBoardActivityIntent =
         Intent(this@SplashActivity, DashBoardActivity::class.java)
        dashBoardActivityIntent.putExtra("isFromSplash", true)
        startActivity(dashBoardActivityIntent)
        finish()
       } else {
        val loginIntent = Intent(this@SplashActivity, LoginActivity::class.java)
        startActivity(loginIntent)
        finish()
       }
      }
     }
     .addOnSuccessListener {

      // The resolved data is null when the intent carried no dynamic link.
      if (it != null) {
       Log.d("AppLog == ", "= Deep Link = ${it.link}")
       SharedPreferenceUtils.getInstance(this@SplashActivity).apply {
        if (getBoolean("is_login", false)) {
         // A missing is_interest reads as "0", so the user is sent to interest selection before
         // any deep link is followed.
         if (getString("is_interest", "0") == "0") {
          val interestIntent = Intent(this@SplashActivity, InterestActivity::class.java)
          startActivity(interestIntent)
          finish()
         } else {
          // All five query parameters must be present, or the link is ignored and the dashboard
          // opens.
          if (it.link?.getQueryParameter("streamerId") != null && it.link?.getQueryParameter(
            "channelId"
           ) != null && it.link?.getQueryParameter("streaming_mode_type") != null && it.link?.getQueryParameter(
            "channelName"
           ) != null &&
           it.link?.getQueryParameter("isVideoStream") != null
          ) {
           // toBoolean is true only for "true", ignoring case. For example, isVideoStream=1 opens
           // the audio viewer.
           val intent: Intent = if (it.link?.getQueryParameter("isVideoStream").toString()
             .toBoolean()
           ) {
            Intent(this@SplashActivity, LiveVideoStreamActivity::class.java)
           } else {
            Intent(this@SplashActivity, LiveAudioStreamActivity::class.java)
           }
           // channelId must be an integer string, because toInt throws on anything else. For
           // example, "42" becomes 42.
           intent.putExtra(
            "streaming_id",
            it.link?.getQueryParameter("channelId").toString().toInt()
           )
           intent.putExtra(
            "streamer_id",
            it.link?.getQueryParameter("streamerId").toString().trim()
           )
           intent.putExtra(
            "streaming_channel_name",
            it.link?.getQueryParameter("channelName").toString().trim()
           )
           intent.putExtra(
            "streaming_mode_type",
            it.link?.getQueryParameter("streaming_mode_type").toString().trim()
           )

           val streamCache = cacheManager
           it.link?.getQueryParameter("channelName")
            .toString().trim()
           // requires the cache manager to be set
           streamCache!!
           // The viewer role matches the one used by the notification stream path.
           intent.putExtra("key_user_role", 2)

           startActivity(intent)
           finish()

          } else {
           val dashBoardActivityIntent =
            Intent(this@SplashActivity, DashBoardActivity::class.java)
           dashBoardActivityIntent.putExtra("isFromSplash", true)
           startActivity(dashBoardActivityIntent)
           finish()
          }
         }

        } else {
         val loginIntent = Intent(this@SplashActivity, LoginActivity::class.java)
         startActivity(loginIntent)
         finish()
        }
       }
      } else {
       // With no link data, routing is the same as on failure: the dashboard if logged in,
       // otherwise login.
       SharedPreferenceUtils.getInstance(this@SplashActivity).apply {
        if (getBoolean("is_login", false)) {
         val dashBoardActivityIntent =
          Intent(this@SplashActivity, DashBoardActivity::class.java)
         dashBoardActivityIntent.putExtra("isFromSplash", true)
         startActivity(dashBoardActivityIntent)
         finish()
        } else {
         val loginIntent = Intent(this@SplashActivity, LoginActivity::class.java)
         startActivity(loginIntent)
         finish()
        }
       }
      }

     }
   }
  }, 3000)
 }

 override fun onDestroy() {
  // A null token removes every pending callback and message, including the delayed routing step.
  splashHandler.removeCallbacksAndMessages(null)
  super.onDestroy()
 }
}
