package app.base

import android.view.View
import androidx.fragment.app.Fragment
import app.callbacks.BaseActivity
import app.callbacks2.LiveStreamListener
import app.callbacks2.SocketManager

/**
 * Base for the app's fragments: the shared socket of BaseActivity, view look-ups on the
 * fragment's view, and empty socket callbacks that subclasses override.
 */
open class BaseFragment : Fragment(), LiveStreamListener {

    val socketManager: SocketManager?
        get() = BaseActivity.socketManager

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedViewById(id: Int): T = view?.findViewById<View>(id) as T

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> getViewById(id: Int): T = view?.findViewById<View>(id) as T

    override fun onMessageReceived(message: String, id: String) {
    }

    override fun onUserBlocked(id: String) {
    }

    override fun onUserReported(streamId: String) {
    }

    override fun onClose() {
    }
}
