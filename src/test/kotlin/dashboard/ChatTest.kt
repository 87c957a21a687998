/*
 * Drives the messages tab and ChatActivity against StubServer. Messages pass between two fresh
 * users through call, then the app starts signed in as one of them. Each test waits on the public
 * state of the fragment or activity (users, messages, pageNo, isLoading) until the server's data
 * lands there. The chat list is newest first, so index 0 always holds the latest message. Taps on
 * rows or buttons are checked through the next intent the dashboard started.
 */
package dashboard

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import app.broadcasters.MessagesFragment
import com.zennevan.ChatActivity
import com.zennevan.DashBoardActivity
import com.zennevan.Model.ChatUserModel
import com.zennevan.MyFansActivity
import com.zennevan.R
import dashboard.DashboardSupport.idle
import dashboard.DashboardSupport.startApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.StubServer
import support.StubServer.call
import support.StubServer.newUser

/** Messages tab and the chat screen. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    /**
     * A code of 1 means success, and the reply text is the assertion message so a failure shows
     * what the server answered.
     */
    private fun send(from: JSONObject, to: JSONObject, text: String) {
        val reply = call(from, "sendMessage", JSONObject().put("receiver_id", to.get("user_id")).put("message", text))
        assertEquals(reply.toString(), 1, reply.getInt("code"))
    }

    /**
     * Clicking messageIV swaps content_frame to MessagesFragment; the cast throws if another
     * fragment is there.
     */
    private fun openMessages(dash: DashBoardActivity): MessagesFragment {
        dash.findViewById<View>(R.id.messageIV).performClick()
        idle()
        return dash.supportFragmentManager.findFragmentById(R.id.content_frame) as MessagesFragment
    }

    /**
     * ChatActivity is built straight from an intent carrying only the other user's id and name,
     * not reached through a tap.
     */
    private fun chatWith(dash: DashBoardActivity, other: JSONObject): ChatActivity {
        val intent = Intent(dash, ChatActivity::class.java)
        intent.putExtra("userData", ChatUserModel(user_id = other.getInt("user_id"), username = other.getString("username")))
        return DashboardSupport.build(ChatActivity::class.java, intent)
    }

    @Test
    fun messagesTabListsChatsAndOpensOne() {
        val user = newUser()
        val friend = newUser("friend")
        send(friend, user, "hi there")
        val dash = startApp(user)
        val messages = openMessages(dash)
        // the first load, without a refresh
        DashboardSupport.await { messages.adapter != null && messages.users.any { it.user_id == friend.getInt("user_id") } }
        // The row is found by user id rather than assumed to be 0.
        val row = messages.users.indexOfFirst { it.user_id == friend.getInt("user_id") }
        assertEquals("hi there", messages.users[row].last_message)
        // unread_counts is a string: one message sent and not yet read gives "1".
        assertEquals("1", messages.users[row].unread_counts)
        val rv = messages.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        DashboardSupport.layout(rv)
        // findViewHolderForAdapterPosition returns null for a row not yet laid out, so the layout
        // call above it is needed.
        rv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        idle()
        val intent = shadowOf(dash).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        @Suppress("DEPRECATION")
        assertEquals(friend.getInt("user_id"), intent.getParcelableExtra<ChatUserModel>("userData")!!.user_id)

        // The new-chat button opens MyFansActivity with isFromChat set to true.
        messages.requireView().findViewById<View>(R.id.imgNewChat).performClick()
        idle()
        val fans = shadowOf(dash).nextStartedActivity
        assertEquals(MyFansActivity::class.java.name, fans.component!!.className)
        assertTrue(fans.getBooleanExtra("isFromChat", false))
    }

    @Test
    fun chatSendsReceivesAndMarksRead() {
        val user = newUser()
        val friend = newUser("friend")
        send(friend, user, "first")
        val dash = startApp(user)
        val chat = chatWith(dash, friend)
        DashboardSupport.await { chat.adapter != null && chat.messages.size == 1 }
        assertEquals("first", chat.messages[0].message)

        chat.findViewById<AppCompatEditText>(R.id.edtMessage).setText("reply from me")
        chat.findViewById<View>(R.id.imgSendMessage).performClick()
        DashboardSupport.await { chat.messages.size == 2 }
        // The sent text is at index 0 because the list is newest first, and the input is emptied
        // once the reply arrives.
        assertEquals("reply from me", chat.messages[0].message)
        assertEquals("", chat.findViewById<AppCompatEditText>(R.id.edtMessage).text.toString())
        // Read from the friend's side with sender_id set to the user, this confirms the server
        // stored the reply as the friend's latest message.
        val seen = call(friend, "getMessages", JSONObject().put("sender_id", user.get("user_id").toString()).put("page_no", 1))
        assertEquals("reply from me", seen.getJSONObject("data").getJSONArray("messages").getJSONObject(0).getString("message"))

        // the friend's next message arrives as a push while the chat is open, and is marked read
        send(friend, user, "pushed")
        DashboardSupport.await { chat.messages.size == 3 }
        assertEquals("pushed", chat.messages[0].message)
        // unread_chat_messages reaching 0 shows that the pushed message was marked read while the
        // chat was open.
        DashboardSupport.await {
            call(user, "getUnreadNotificationChatCounts").getJSONObject("data").getInt("unread_chat_messages") == 0
        }

        // text typed after tapping send, before the server's reply, is neither shown as sent nor wiped
        val field = chat.findViewById<AppCompatEditText>(R.id.edtMessage)
        field.setText("second")
        chat.findViewById<View>(R.id.imgSendMessage).performClick()
        // The field changes after the tap but before the reply. The sent row then holds "second",
        // the text at tap time, and the later text stays in the field.
        field.setText("second and more")
        DashboardSupport.await { chat.messages.size == 4 }
        assertEquals("second", chat.messages[0].message)
        assertEquals("second and more", field.text.toString())
    }

    @Test
    fun chatLoadsOlderPagesWhenScrolledUp() {
        val user = newUser()
        val friend = newUser("friend")
        // Sends twenty messages, m0 to m19, oldest first.
        repeat(20) { send(friend, user, "m$it") }
        val dash = startApp(user)
        val chat = chatWith(dash, friend)
        // The first page holds 15 messages, newest first, so m19 is at index 0.
        DashboardSupport.await { chat.adapter != null && chat.messages.size == 15 }
        assertEquals("m19", chat.messages[0].message)
        val rv = chat.findViewById<RecyclerView>(R.id.rvChat)
        // The list is laid out 400 high rather than the default 600.
        DashboardSupport.layout(rv, 400)
        // a small step up: the newest message stays in view, as the list's paging check wants
        rv.scrollBy(0, -20)
        // The second page adds the last five (15 + 5 = 20) and moves pageNo to 2, with the oldest,
        // m0, at index 19.
        DashboardSupport.await { chat.messages.size == 20 }
        assertEquals(2, chat.pageNo)
        assertEquals("m0", chat.messages[19].message)
        assertTrue(!chat.isLoading)
    }

    @Test
    fun blockFromTheChatMenu() {
        val user = newUser()
        val friend = newUser("friend")
        send(friend, user, "hello")
        val dash = startApp(user)
        val chat = chatWith(dash, friend)
        DashboardSupport.await { chat.adapter != null }
        chat.findViewById<View>(R.id.imgMore).performClick()
        video.VideoStreamSupport.clickMenuItem(R.id.block)
        DashboardSupport.await { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "User blocked successfully" }
        // Once the block succeeds, the server refuses the user's message to the friend with code
        // 0.
        val reply = call(user, "sendMessage", JSONObject().put("receiver_id", friend.get("user_id")).put("message", "x"))
        assertEquals(0, reply.getInt("code"))
    }
}
