package support

import android.content.Context
import android.os.Looper
import app.callbacks.BaseActivity
import app.util.SharedPreferenceUtils
import io.socket.client.Ack
import io.socket.client.IO
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.Socket
import java.net.URL
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Starts the stub server of stubs/server (node) once per test JVM on the port the app's
 * socket_url names, or uses the one already listening there; calls its methods directly for a
 * test's setup (users among them); signs the app in; and runs the main looper until a condition holds.
 */
object StubServer {
    const val PORT = 3000
    private var process: Process? = null

    @Synchronized
    fun start() {
        if (listening()) return
        val dir = File("stubs/server").absoluteFile
        process = ProcessBuilder("node", "index.js").directory(dir).redirectErrorStream(true)
            .redirectOutput(File(System.getProperty("java.io.tmpdir"), "stub-server.log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { process?.destroy() })
        val until = System.currentTimeMillis() + 15000
        while (!listening()) {
            check(System.currentTimeMillis() < until) { "stub server did not start" }
            Thread.sleep(100)
        }
    }

    private fun listening() = try {
        Socket("127.0.0.1", PORT).close(); true
    } catch (e: Exception) {
        false
    }

    /** One method call on its own connection (as the user of authToken); returns the reply. */
    fun call(method: String, request: JSONObject, authToken: String = ""): JSONObject {
        start()
        val options = IO.Options()
        options.query = "auth_token=$authToken"
        options.forceNew = true
        val socket = IO.socket("http://127.0.0.1:$PORT", options)
        val replies = ArrayBlockingQueue<String>(1)
        socket.connect()
        socket.emit(method, arrayOf<Any>(request), Ack { args -> replies.offer(args[0].toString()) })
        val reply = replies.poll(10, TimeUnit.SECONDS)
        socket.disconnect()
        return JSONObject(checkNotNull(reply) { "no reply to $method" })
    }

    /** The same call as the user of that sign-up or login reply's data. */
    fun call(user: JSONObject, method: String, request: JSONObject = JSONObject()): JSONObject =
        call(method, request, user.getString("auth_token"))

    fun md5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    /** A new user who signed up with email and password "secret1"; the reply's data (user_id, username, auth_token ...). */
    fun newUser(prefix: String = "u", referralCode: String = ""): JSONObject {
        val name = prefix + UUID.randomUUID().toString().substring(0, 8)
        val reply = call("signupWithEmail", JSONObject().put("username", name).put("email", "$name@test.example")
            .put("password", md5("secret1")).put("referral_code", referralCode))
        check(reply.getInt("code") == 1) { reply.toString() }
        return reply.getJSONObject("data")
    }

    /** A user who signed up with a Facebook account (sign_up_with 3): no email, phone or password. */
    fun socialUser(): JSONObject {
        val n = UUID.randomUUID().toString().substring(0, 8)
        val reply = call("signupWithoutEmail", JSONObject().put("username", "fb$n").put("sign_up_with", "3")
            .put("social_media_id", "fbid$n").put("social_media_name", "Face Book$n")
            .put("social_media_email", "").put("referral_code", ""))
        check(reply.getInt("code") == 1) { reply.toString() }
        return reply.getJSONObject("data")
    }

    /** The mails the stub server "sent" to an address (newest last). */
    fun outbox(email: String): JSONArray = JSONArray(URL("http://127.0.0.1:$PORT/outbox?to=$email").readText())

    /** The app signs in as user (prefs) and gets a fresh socket for that session. */
    fun signInApp(user: JSONObject) {
        BaseActivity.socketManager?.disconnect()
        BaseActivity.socketManager = null
        signIn(RuntimeEnvironment.getApplication(), user)
    }

    /** Stores a signed-in session in the app's prefs as LoginActivity does after a login reply. */
    fun signIn(context: Context, user: JSONObject, interestsSet: Boolean = true) {
        val prefs = SharedPreferenceUtils.getInstance(context)
        prefs.putString("userData", user.toString())
        prefs.putString("auth_token", user.getString("auth_token"))
        prefs.putString("user_id", user.get("user_id").toString())
        prefs.putBoolean("is_login", true)
        prefs.putString("is_interest", if (interestsSet) "1" else "0")
    }

    /** Runs the main looper until condition() holds (socket replies arrive on other threads). */
    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < until) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }
}
