package app.callbacks2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dialog.ProgressDialogHelper
import app.util.SharedPreferenceUtils
import com.zennevan.R
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import java.util.WeakHashMap

/**
 * The app's one socket to the server (socket.io). emit sends a method name with its JSON; the
 * server's reply {code, method_name, message, data} comes back to that emit's callback, or to the
 * current listener when none was given. Server pushes arrive on the receive event and go to the
 * current listener. Replies are delivered on the socket's thread. The socket stays open while the
 * screen that holds it now (activity) lives: a screen destroyed after another took it over leaves it.
 */
class SocketManager(activity: Activity?, private var listener: LiveStreamListener) {

    var activity: Activity? = activity
        set(value) {
            field = value
            if (value != null) holders[value] = true
            if (value is LiveStreamListener) listener = value
            if (value != null) context = value.applicationContext
        }

    private var context: Context? = (activity ?: listener as? Context)?.applicationContext

    private var socket: Socket? = null

    private var progressDialog: ProgressDialogHelper? = null

    private val pushEvents = HashSet<String>()

    /** The screens that have held the socket, so that disconnect() knows which one is closing. */
    private val holders = WeakHashMap<Activity, Boolean>()

    init {
        activity?.let { holders[it] = true }
    }

    fun setListener(l: LiveStreamListener) {
        listener = l
    }

    /**
     * Connects on first use and again after disconnect(). The signed-in user's auth_token and
     * user_id go with the handshake.
     */
    @Synchronized
    private fun connect(): Socket {
        socket?.let { return it }
        val ctx = context!!
        val prefs = SharedPreferenceUtils.getInstance(ctx)
        val options = IO.Options()
        options.query = "auth_token=" + prefs.getString("auth_token", "") + "&user_id=" + prefs.getString("user_id", "")
        val s = IO.socket(ctx.getString(R.string.socket_url), options)
        pushEvents.clear()
        s.connect()
        socket = s
        return s
    }

    fun emit(eventName: String, receiveEvent: String, request: JSONObject, loading: Boolean, ack: Boolean, vararg callback: LiveStreamListener) {
        val s = connect()
        synchronized(pushEvents) {
            if (pushEvents.add(receiveEvent)) {
                s.on(receiveEvent) { args -> deliver(args, receiveEvent, listener) }
            }
        }
        if (loading) {
            activity?.let { act ->
                act.runOnUiThread {
                    progressDialog?.dismissDialog()
                    progressDialog = ProgressDialogHelper(act)
                    progressDialog?.showProgress(ack)
                }
            }
        }
        val target = if (callback.isNotEmpty()) callback[0] else null
        Log.d("SocketManager", "emit $eventName $request")
        s.emit(eventName, arrayOf<Any>(request), Ack { args ->
            if (loading) activity?.runOnUiThread { progressDialog?.dismissDialog() }
            deliver(args, receiveEvent, target ?: listener)
        })
    }

    private fun deliver(args: Array<Any?>, receiveEvent: String, to: LiveStreamListener) {
        if (args.isEmpty() || args[0] == null) return
        val response = args[0].toString()
        val json = JSONObject(response)
        // MessagesFragment reads the chat list from a local broadcast, sent from the main thread so
        // that it comes after the fragment's onResume has registered the receiver.
        if (json.optString("method_name") == "getChatUsers") {
            context?.let { Handler(Looper.getMainLooper()).post { LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("getChatUsers").putExtra("response", response)) } }
        }
        try {
            to.onMessageReceived(response, receiveEvent)
            // The stream screens' own handlers for a done block or report get the server's message.
            if (json.optInt("code") == 1) when (json.optString("method_name")) {
                "blockUser" -> to.onUserBlocked(json.optString("message"))
                "reportStreaming", "reportUser" -> to.onUserReported(json.optString("message"))
            }
        } catch (e: Exception) {
            Log.e("SocketManager", "reply handling failed: $response", e)
        }
    }

    /**
     * Closes the socket; a screen's onDestroy calls it. A screen destroyed after another took the
     * socket over (activity) leaves it open.
     */
    @Synchronized
    fun disconnect() {
        val closing = holders.keys.firstOrNull { it.isDestroyed }
        holders.remove(closing)
        if (closing != null && closing !== activity) return
        socket?.off()
        socket?.disconnect()
        socket = null
    }
}
