package app.broadcasters

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.callbacks.BaseActivity
import app.adapters.ChatAdapter
import app.base.BaseFragment
import app.callbacks2.LiveStreamListener
import app.callbacks.listeners.RecyclerItemListener
import com.zennevan.ChatActivity
import com.zennevan.DashBoardActivity
import com.zennevan.Model.ChatUserModel
import com.zennevan.MyFansActivity
import com.zennevan.R

import org.json.JSONObject

class MessagesFragment : BaseFragment(), LiveStreamListener, RecyclerItemListener, SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener {

    var isLoading = false
    var reachedEnd = false

    var adapter: ChatAdapter? = null
    var host: BaseActivity? = null
    var layoutManager: LinearLayoutManager? = null
    var streamingId = 0
    var unreadCount = 0
    val requestCode = 11

    var pageNumber = 1
    var users = ArrayList<ChatUserModel>()
    var pageSize = 15

    /**
     * Handles only the "getChatUsers" local broadcast. It is registered in onResume and
     * unregistered in onPause, so responses that arrive while paused are not seen.
     */
    var chatReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "getChatUsers" -> {
                    val response = intent?.extras?.getString("response")
                    // The broadcast must carry a "response" string whose JSON has "code" and
                    // "method_name". Otherwise this line and the getInt/getString calls below
                    // throw outside the try block.
                    Log.d("response == ", response!!)
                    val jsonObject = JSONObject(response)
                    val code = jsonObject.getInt("code")
                    val methodName = jsonObject.getString("method_name")
                    val message = jsonObject.optString("message")
                    when (methodName) {
                        "getChatUsers" -> {
                            try {
                                // Cleared before parsing, so another page can be requested even if
                                // handling this response fails.
                                isLoading = false
                                host?.runOnUiThread {
                                    view?.findViewById<FrameLayout>(R.id.pbLoadMore)?.visibility = View.GONE
                                }

                                if (code == 1) {
                                    val data = jsonObject.getJSONObject("data")
                                    val totalCount = data.optInt("total_count")
                                    // Only a missing "users" key sets reachedEnd. An empty "users"
                                    // array does not end paging.
                                    if (data.has("users")) {
                                        val list = data.optJSONArray("users")
                                        // optJSONArray yields null when "users" is not an array,
                                        // so the loader can receive a null list.
                                        host?.runOnUiThread(ChatUsersLoader(this@MessagesFragment, list))
                                    } else {
                                        reachedEnd = true
                                    }
                                } else {
                                    // Any code other than 1 shows the server's message, or an
                                    // empty toast if there is none.
                                    host?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // After a parsing failure the pull-to-refresh spinner is stopped
                                // so it does not spin forever.
                                host?.runOnUiThread {
                                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.refreshMessages).isRefreshing) {
                                        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshMessages).setRefreshing(false)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * isLoading stays true until the "getChatUsers" broadcast clears it. This method requests the
     * current pageNumber but never advances it.
     */
    fun loadUsers(isProgress: Boolean) {
        isLoading = true
        val jbodyParams = JSONObject()
        try {
            jbodyParams.put("page_no", pageNumber)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        socketManager?.setListener(this)
        socketManager?.emit("getChatUsers", "response", jbodyParams, isProgress, false, this)
    }

    override fun onRefresh() {
        // The spinner is hidden at once rather than when the response arrives. Paging then
        // restarts from page 1 with an emptied list.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.refreshMessages).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshMessages).setRefreshing(false)
        }
        isLoading = false
        pageNumber = 1
        reachedEnd = false
        users.clear()
        if (host?.isNetworkAvailable(host!!)!!) loadUsers(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only screens started here with requestCode 11 (the fans list or a chat) trigger a full
        // reset and reload. The reload waits 700 ms.
        if (requestCode == this.requestCode) {
            isLoading = false
            pageNumber = 1
            reachedEnd = false
            users.clear()
            Handler().postDelayed({
                if (host?.let { it.isNetworkAvailable(it) }!!) loadUsers(false)
            }, 700)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must be a BaseActivity, or this cast throws.
        host = context as BaseActivity?
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgNewChat -> {
                val intent = Intent(activity!!, MyFansActivity::class.java)
                intent.putExtra("isFromChat", true)
                startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun onClose() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_messages, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(chatReceiver)
    }

    override fun onResume() {
        super.onResume()
        // The two nested 100 ms posts run LoginTypeHolder about 200 ms after resume.
        Handler().postDelayed({
            Handler().postDelayed(LoginTypeHolder(this@MessagesFragment), 100)
        }, 100)
        LocalBroadcastManager.getInstance(context!!).registerReceiver(
            chatReceiver,
            IntentFilter().apply {
                addAction("getChatUsers")
            },
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.actionbar_title).text = getString(R.string.messages)
        requireView().findViewById<AppCompatImageView>(R.id.imgNewChat).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.imgNewChat).setOnClickListener(this)

        // Only the first load passes true for the progress flag. Refreshes and reloads after
        // returning from another screen pass false.
        if (host?.isNetworkAvailable(host!!)!!) loadUsers(true)
        layoutManager = LinearLayoutManager(activity)
        layoutManager?.setOrientation(RecyclerView.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(layoutManager)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshMessages).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(LoadMoreScrollListener(this))

    }

    override fun onItemDataClick(view: View, position: Int, `object`: Any) {
        when (view.id) {
            R.id.mainLayout -> {
                // Rows clicked through mainLayout must carry a ChatUserModel, or this cast throws.
                val userData = `object` as ChatUserModel
                val intent = Intent(activity, ChatActivity::class.java)
                intent.putExtra("userData", userData)
                startActivityForResult(intent, requestCode)
            }
        }
    }

    fun onItemVisible(view: View, index: Int) {
    }

    override fun onMessageReceived(response: String, responseTag: String) {
        Log.d("response == ", response)
        val jsonObjectMain = JSONObject(response)
        val code = jsonObjectMain.getInt("code")
        val methodName = jsonObjectMain.getString("method_name")
        val message = jsonObjectMain.optString("message")
        // Chat user lists are handled by the broadcast receiver, so they are ignored here.
        when (methodName) {
            "getChatUsers" -> {}
            "getUnreadNotificationChatCounts" -> {
                activity?.runOnUiThread {
                    // The badge is updated only on code 1 with a "data" object, and only when the
                    // host is DashBoardActivity.
                    if (code == 1) {
                        if (jsonObjectMain.has("data")) {
                            val data = jsonObjectMain.getJSONObject("data")
                            if (activity is DashBoardActivity) {
                                (activity as DashBoardActivity).updateChatBadge(data.getInt("unread_chat_messages"))
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onUserBlocked(response: String) {
    }

    override fun onUserReported(response: String) {
    }

}
