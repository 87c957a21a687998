package core

import app.callbacks.BaseActivity
import app.callbacks2.LiveStreamListener
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import support.StubServer

@RunWith(RobolectricTestRunner::class)
class SocketManagerTest {

    class Replies : LiveStreamListener {
        val got = ArrayList<String>()
        override fun onMessageReceived(message: String, id: String) { synchronized(got) { got.add(message) } }
        override fun onUserBlocked(id: String) {}
        override fun onUserReported(streamId: String) {}
        override fun onClose() {}
    }

    @Test
    fun emitReachesTheServerAndItsReplyTheCallbackAndReconnectsAfterDisconnect() {
        StubServer.start()
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val manager = BaseActivity.socketManager!!
        val replies = Replies()
        // Not signed in: the server refuses, and its reply comes back to this emit's callback.
        manager.emit("insertUserDeviceRelation", "response", JSONObject().put("device_token", "t1"), true, false, replies)
        StubServer.waitFor { replies.got.size == 1 }
        val reply = JSONObject(replies.got[0])
        assertEquals("insertUserDeviceRelation", reply.getString("method_name"))
        assertEquals(0, reply.getInt("code"))
        // BaseActivity.onDestroy disconnects the shared manager; the next emit connects again.
        activity.finish()
        Robolectric.buildActivity(BaseActivity::class.java).setup().destroy()
        manager.emit("readNotification", "response", JSONObject().put("type", "2"), false, false, replies)
        StubServer.waitFor { replies.got.size == 2 }
        assertEquals("readNotification", JSONObject(replies.got[1]).getString("method_name"))
    }
}
