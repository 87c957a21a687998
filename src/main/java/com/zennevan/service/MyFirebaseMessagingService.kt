package com.zennevan.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util.SharedPreferenceUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zennevan.R
import com.zennevan.SplashActivity
import org.json.JSONObject

/**
 * Receives the push messages: each is shown as a notification whose tap opens SplashActivity with
 * the message's data as "notificationJson" (SplashActivity routes on its notify_type), and the open
 * screens are told with the local "onNotificationReceived" broadcast. A new token is stored as
 * fcm_token and announced with "onNewToken".
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val intent = Intent(this, SplashActivity::class.java)
        intent.putExtra("isFromNotification", true)
        intent.putExtra("notificationJson", JSONObject(data as Map<*, *>).toString())
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // one id per notification, so each keeps its own tap intent
        val notificationId = data["unique_id"].hashCode()
        val pendingIntent = PendingIntent.getActivity(
            this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val channelId = getString(R.string.notification_channel_id)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(channelId, getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(data["title"])
            .setContentText(data["text"])
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(notificationId, notification)

        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("onNotificationReceived"))
    }

    override fun onNewToken(token: String) {
        SharedPreferenceUtils.getInstance(this).putString("fcm_token", token)
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("onNewToken"))
    }
}
