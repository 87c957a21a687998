package support

import android.content.Context
import android.os.Looper
import app.util.SharedPreferenceUtils
import io.socket.client.Ack
import io.socket.client.IO
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.Socket
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Starts the stub server of stubs/server (node) once per test JVM on the port the app's
 * socket_url names, or uses the one already listening there; calls its methods directly for a
 * test's setup; signs the app in; and runs the main looper until a condition holds.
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
