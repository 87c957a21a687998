package support

import org.junit.runner.Description
import org.junit.runner.notification.RunListener
import java.net.HttpURLConnection
import java.net.URL

/**
 * Registered with surefire: each test class starts from an empty stub-server store (POST /reset),
 * so no class depends on what another left there.
 */
class ClassResetListener : RunListener() {
    private var lastClass: String? = null

    override fun testStarted(description: Description) {
        if (description.className == lastClass) return
        lastClass = description.className
        try {
            val connection = URL("http://127.0.0.1:${StubServer.PORT}/reset").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.responseCode
            connection.disconnect()
        } catch (e: Exception) {
            // not started yet: the first StubServer.start() brings up an empty store
        }
    }
}
