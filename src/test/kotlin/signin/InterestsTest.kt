/*
 * Follows a new email user from sign-in through InterestActivity to the dashboard. After the
 * interests list loads, it checks that applying with nothing chosen only shows a toast. It then
 * taps rows 2 and 6 and applies. The result is checked on both sides: on the device by the intent
 * and is_interest in prefs, and on the server by the userInterests list, read with the user's auth
 * token.
 */
package signin

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.DashBoardActivity
import com.zennevan.InterestActivity
import com.zennevan.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import signin.SigninFlow.prefs
import support.StubServer

@RunWith(RobolectricTestRunner::class)
class InterestsTest {

    @Before
    fun setUp() = SigninFlow.reset()

    @Test
    fun newUserChoosesInterestsThenLandsOnTheDashboard() {
        // No interestsSet here, so sign-in leads to InterestActivity.
        val user = SigninFlow.emailUser("choose1")
        val login = SigninFlow.startApp()
        login.findViewById<AppCompatEditText>(R.id.email).setText(user.getString("email"))
        login.findViewById<AppCompatEditText>(R.id.password).setText("choose1")
        login.findViewById<AppCompatButton>(R.id.signin).performClick()
        val screen = SigninFlow.open<InterestActivity>(SigninFlow.next(login))

        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The rows come from the server, so the test waits until the adapter has items before
        // tapping.
        SigninFlow.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // Nothing chosen: refused without a request.
        screen.findViewById<AppCompatButton>(R.id.btnApply).performClick()
        assertEquals("Please select at least one interest", ShadowToast.getTextOfLatestToast())

        // Tapping layoutMain in a row chooses that interest. Rows 2 and 6 need the list to hold at
        // least seven items.
        SigninFlow.row(list, 2).findViewById<android.view.View>(R.id.layoutMain).performClick()
        SigninFlow.row(list, 6).findViewById<android.view.View>(R.id.layoutMain).performClick()
        screen.findViewById<AppCompatButton>(R.id.btnApply).performClick()
        assertEquals(DashBoardActivity::class.java.name, SigninFlow.next(screen).component!!.className)
        assertEquals("1", prefs.getString("is_interest", ""))

        val chosen = StubServer.call("getInterests", JSONObject(), user.getString("auth_token"))
            .getJSONObject("data").getJSONArray("userInterests")
        val ids = (0 until chosen.length()).map { chosen.getJSONObject(it).getInt("interest_id") }
        // The server must return exactly the ids at positions 2 and 6 of screen.interests, in the
        // order they were tapped.
        assertEquals(listOf(screen.interests[2].interest_id, screen.interests[6].interest_id), ids)
    }
}
