package dashboard

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.broadcasters.HomeFragment
import app.callbacks.BaseActivity
import com.zennevan.DashBoardActivity
import com.zennevan.R
import com.zennevan.SplashActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.StubServer
import support.StubServer.call
import java.time.Duration

/** Users and streams on the stub server, and the app started signed in on the dashboard. */
object DashboardSupport {
    /** user goes live with a video stream (as the go-live screen does); returns the stream. */
    fun startStream(user: JSONObject, title: String, latitude: Double = 0.0, longitude: Double = 0.0): JSONObject {
        val reply = call(user, "startStreaming", JSONObject().put("streaming_title", title).put("streaming_type", "1")
            .put("streaming_mode_type", "1").put("latitude", "$latitude").put("longitude", "$longitude"))
        assertEquals(reply.toString(), 1, reply.getInt("code"))
        return reply.getJSONObject("data")
    }

    fun endStream(user: JSONObject, stream: JSONObject) {
        call(user, "endStreaming", JSONObject().put("streaming_id", stream.get("streaming_id").toString()))
    }

    /** Signs the app in as user (permissions granted) and starts it from the launcher. */
    fun startApp(user: JSONObject): DashBoardActivity {
        StubServer.start()
        if (System.getProperty("dashboard.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        StubServer.signIn(app, user)
        BaseActivity.socketManager?.disconnect()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val dash = next(splash, DashBoardActivity::class.java)
        return dash
    }

    fun home(dash: DashBoardActivity): HomeFragment =
        dash.supportFragmentManager.findFragmentById(R.id.content_frame) as HomeFragment

    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent?.component?.className)
        return build(cls, intent)
    }

    fun <T : Activity> build(cls: Class<T>, intent: Intent): T {
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        return activity
    }

    fun idle(ms: Long = 0) {
        if (ms > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        else shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper, moving its clock on 50 ms a round (delayed posts run), until condition() holds. */
    fun await(timeoutMs: Long = 10000, condition: () -> Boolean) =
        StubServer.waitFor(timeoutMs) { idle(50); condition() }

    /**
     * The position of userId's stream in the popular list, scrolling on (so further pages load)
     * until it shows: the server may hold many live streams of other tests.
     */
    fun findInPopular(popular: app.broadcasters.BroadcasterFragment2, userId: Int): Int {
        val rv = popular.requireView().findViewById<RecyclerView>(com.zennevan.R.id.recyclerView)
        StubServer.waitFor(20000) {
            idle(50)
            if (popular.streamList.none { it.user_id == userId } && !popular.loadingMore) {
                layout(rv)
                rv.scrollBy(0, 5000)
            }
            popular.streamList.any { it.user_id == userId }
        }
        await { !popular.loadingMore }
        return popular.streamList.indexOfFirst { it.user_id == userId }
    }

    /** Taps the picture of the popular list's row at position (taps wait while a next page is loading). */
    fun tapStream(popular: app.broadcasters.BroadcasterFragment2, position: Int) {
        await { !popular.loadingMore }
        val rv = popular.requireView().findViewById<RecyclerView>(com.zennevan.R.id.recyclerView)
        layout(rv)
        rv.scrollToPosition(position)
        layout(rv)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(com.zennevan.R.id.image).performClick()
        idle()
    }

    /** Lays the list out again (Robolectric does not run frames on its own). */
    fun layout(rv: RecyclerView, height: Int = 600) {
        rv.measure(
            android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY)
        )
        rv.layout(0, 0, 720, height)
    }
}
