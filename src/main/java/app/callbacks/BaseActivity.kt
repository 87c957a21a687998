/*
 * Base activity that all screens share. It holds one SocketManager in the companion object for
 * every subclass and gives the Agora and socket listener callbacks empty bodies that subclasses
 * override as needed. onCreate creates the socket manager the first time only. It also registers a
 * local token receiver and saves the Firebase instance token to preferences for
 * registerDeviceOnFirstLaunch. onResume points the shared manager back at whichever activity is in
 * front. onDestroy disconnects the manager and unregisters the receiver. pickerPath is also
 * static, and it goes through the saved-state bundle so it comes back when the process is
 * recreated.
 */
package app.callbacks

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.callbacks.agora.rtc.AgoraManager
import app.callbacks.agora.rtc.FragmentRegistry
import app.callbacks.agora.rtc.LoaderThread
import app.callbacks.agora.rtc.VideoListener
import call.stats.StatsHistory
import app.callbacks2.LiveStreamListener
import app.callbacks2.SocketManager
import app.util.SharedPreferenceUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.zennevan.app.MyApplication
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import org.json.JSONException
import org.json.JSONObject

open class BaseActivity : AppCompatActivity(), LiveStreamListener, VideoListener {

    /**
     * The stream set is the full set minus both location permissions.
     */
    val requiredPermissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE)
    val streamPermissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)

    /**
     * The cast throws ClassCastException if the application object is not a MyApplication.
     */
    val myApplication: MyApplication
        get() = application as MyApplication

    val cacheManager: AgoraManager
        get() = myApplication.pluginRegistry

    val defaultPadding: Int = 16

    val smallPadding: Int = 8

    val defaultMargin: Int = 16

    /**
     * Registered in onCreate and unregistered in onDestroy, so each activity instance pairs the
     * two calls.
     */
    var tokenReceiver: BroadcastReceiver = TokenReceiver()

    public fun getAppInstance(): MyApplication {
        return application as MyApplication
    }

    override fun onUserBlocked(response:String) {

    }

    override fun onUserReported(response:String) {

    }

    /**
     * Null whenever the application has no loader thread yet.
     */
    val config: FragmentRegistry?
        get() = getAppInstance().loaderThread()?.fragmentRegistry


    /**
     * Returns true only when an active network exists and is connected or connecting. Any
     * exception on the way is printed, and the method returns false.
     */
    fun isNetworkAvailable(cContext: Context): Boolean {
        try {
            val connectivityManager =
                cContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Runs only for a logged-in user whose is_first flag is still true. The flag is cleared before
     * the emit, so the emit is not tried again on later calls, even when socketManager is null.
     * The token comes from the preference that onCreate fills asynchronously. If the token has not
     * arrived yet, the default is sent.
     */
    @Throws(JSONException::class)
    fun registerDeviceOnFirstLaunch(){
        val prefs = SharedPreferenceUtils.getInstance(this)
        val isLogin = prefs.getBoolean("is_login", false)
        if(isLogin){
            val isFirstLaunch = prefs.getBoolean("is_first", true)
            if (isFirstLaunch) {
                prefs.putBoolean("is_first", false)
                val data = JSONObject()
                data.put("device_token", prefs.getString("fcm_token", ""))
                if (socketManager != null) {
                    socketManager?.emit("insertUserDeviceRelation", "response", data, false, false, this)
                }
            }
        }
    }

    /**
     * The RTC and video listener overrides from here on have empty bodies. A subclass only
     * overrides the events it handles.
     */
    override fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?) {
    }

    override fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult?) {
    }

    override fun onConnectionStateChanged(state: Int) {

    }

    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
    }

    override fun onJoinChannelSuccess(channel: Int, uid: Int) {
    }

    override fun onRejoinChannelSuccess(channel: Int, uid: Int) {
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
    }

    override fun onWarning(message: String?, code: Int, elapsed: Int) {
    }

    override fun onError(message: String?, code: Int, elapsed: Int) {
    }

    override fun onLocalVideoStateChanged(localVideoState: Int, error: Int, elapsed: Int) {
    }

    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
    }

    override fun onRemoteVideoStats(stats: IRtcEngineEventHandler.RemoteVideoStats?) {
    }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
    }

    override fun onLocalVideoStats(stats: IRtcEngineEventHandler.LocalVideoStats?) {
    }

    override fun onRemoteAudioStats(stats: IRtcEngineEventHandler.RemoteAudioStats?) {
    }

    fun getRtcEngine(): RtcEngine {
        return myApplication.rtcEngine
    }

    val settingsStore: StatsHistory
        get() = myApplication.sessionStore

    val loaderThread: LoaderThread?
        get() = getAppInstance().loaderThread()

    override fun onClose() {

    }

    /**
     * socketManager lives in the companion object, so only the first BaseActivity to be created
     * builds it. Every later activity just takes over its activity reference.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(socketManager==null){
            Log.d("LiveApp == ", "Init===== Base")
            socketManager = SocketManager(this, this)
        }
        socketManager?.activity = this
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, IntentFilter("onNewToken"))
        // This callback arrives later and asynchronously. On failure it logs and stores nothing,
        // so a previously stored fcm_token stays in place.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(OnCompleteListener<InstanceIdResult> { task ->
            if (!task.isSuccessful) {
                Log.d("LiveApp == ", "getInstanceId failed${task.exception}")
                return@OnCompleteListener
            }
            // Get new Instance ID token
            val token = task.result?.token
            if (token != null) {
                SharedPreferenceUtils.getInstance(this@BaseActivity).putString("fcm_token", token)
            }
        })
    }

    /**
     * This disconnects the one manager that every activity shares. The receiver is unregistered
     * before super.onDestroy.
     */
    override fun onDestroy() {
        if(socketManager!=null){
            socketManager?.disconnect()
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver)
        super.onDestroy()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == defaultPadding) {
        }
    }

    /**
     * pickerPath is restored only when the bundle has the key, so the static value is otherwise
     * kept as it is.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null && savedInstanceState.containsKey("picker_path")) {
            pickerPath = savedInstanceState.getString("picker_path")
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * After this, the shared manager holds the activity resumed most recently, not the one created
     * last.
     */
    override fun onResume() {
        super.onResume()
        socketManager?.activity = this
    }

    /**
     * Receives the local "onNewToken" broadcasts and only logs them.
     */
    class TokenReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            Log.d("LiveApp == ", "onReceive token")
        }
    }

    /**
     * A null pickerPath is stored as null, and restoring it still finds the key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("picker_path", pickerPath)
        super.onSaveInstanceState(outState)
    }

    @Throws(JSONException::class)
    override fun onMessageReceived(response: String, responseTag: String) {

    }

    /**
     * These fields last for the process and are shared by every BaseActivity subclass instance.
     */
    companion object {

        var pickerPath: String? = null
        var socketManager: SocketManager? = null
    }

}
