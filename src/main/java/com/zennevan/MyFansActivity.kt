/*
 * Shows the user's fans as a paged list fetched over the socket, and lets the user open a fan's
 * profile, start a chat, or follow and unfollow. Each resume waits 500 ms, resets paging to page
 * 1, requests that page through loadFansList and attaches the scroll listener once. Replies come
 * back through onMessageReceived. On the UI thread it replaces the list for page 1 or appends
 * later pages, builds the adapter on the first non-empty result and afterwards only notifies it.
 * The adapter reports taps by row position, and that position indexes the same arrayList.
 */
package com.zennevan

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zennevan.Model.ChatUserModel
import com.zennevan.Model.MyFansModel

import app.callbacks.adapters.MyFansAdapter
import app.callbacks.BaseActivity
import app.callbacks.MyFansRemoveLoadingTask
import app.callbacks.MyFansScrollListener
import app.callbacks.listeners.RecyclerItemListener
import com.google.gson.Gson

import org.json.JSONObject

class MyFansActivity : BaseActivity(), RecyclerItemListener {
    var visibleItemCount: Int = 0

    var adapter: MyFansAdapter? = null
    /**
     * Given to MyFansAdapter when the adapter is built, and afterwards only cleared, appended to
     * and notified, so adapter positions index straight into it.
     */
    var arrayList: ArrayList<MyFansModel> = ArrayList()
    var layoutManager: LinearLayoutManager? = null
    /**
     * Taken from the isFromChat intent extra and false when that extra is absent; it reaches the
     * adapter only when the adapter is created.
     */
    var isFromChat = false
    var isEndReached = false
    /**
     * Set when a page returns no fans, and cleared on every resume.
     */
    var hasNoMoreData = false

    val requestCode = 11

    /**
     * Kept so that repeated resumes add the scroll listener to the RecyclerView only once.
     */
    private var scrollListener: MyFansScrollListener? = null

    // Pagination
    var pageNo = 1
    var pageSize = 10
    var totalItemCount: Int = 0
    var firstVisibleItem: Int = 0
    companion object {
        const val DEFAULT_VALUE = 0
    }
    /**
     * Only taps on the image view are handled. They open ProfileDetailActivity with the tapped
     * fan's userId as a string user_id extra.
     */
    override fun onItemClick(view: View, position: Int) {

        when (view.id) {
            R.id.image -> {
                val intentProfile = Intent(this, ProfileDetailActivity::class.java)
                intentProfile.putExtra("user_id", arrayList[position].userId.toString())
                startActivity(intentProfile)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_following)
        if (intent != null && intent.hasExtra("isFromChat")) {
            isFromChat = intent.getBooleanExtra("isFromChat", false)
        }

        findViewById<AppCompatTextView>(R.id.actionbar_title).setText(R.string.myfans)
        findViewById<AppCompatImageView>(R.id.back_icon).visibility = View.VISIBLE

        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener { view ->
            onBackPressed()
        }

        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager?.setOrientation(RecyclerView.VERTICAL)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager



    }

    /**
     * Runs on every resume, including the first one after onCreate, so returning from a profile
     * reloads the first page from scratch.
     */
    override fun onResume() {
        super.onResume()
        // delay call with 500 milisec
        Handler().postDelayed({

            // Paging state is reset before the request so that the page 1 reply clears the old
            // rows. The Handler is created on the main thread, so this block also runs there.
            pageNo = 1
            hasNoMoreData = false
            isEndReached = false
            loadFansList()

            if (scrollListener == null) {
                val listener = MyFansScrollListener(this)
                scrollListener = listener
                findViewById<RecyclerView>(R.id.recyclerView)?.addOnScrollListener(listener)
            }
        }, 500)
    }

    /**
     * Sends page_no as a string, so pageNo 3 becomes "3". The fourth emit argument is true only
     * for page 1, and the reply is handled under method_name getFansList.
     */
    fun loadFansList() {
        val json = JSONObject()
        val sb = StringBuilder("")
        json.put("page_no", sb.append(pageNo).toString())
        val isLoading = pageNo == 1
        socketManager?.emit("getFansList", "response", json, isLoading, false, this)
    }

    /**
     * The adapter sends a different payload per view: a ChatUserModel for the title and a numeric
     * string for the follow button. Any other type fails its cast with ClassCastException.
     */
    override fun onItemDataClick(view: View, position: Int, `object`: Any) {
        when (view.id) {
            R.id.title -> {
                val follow_list = `object` as ChatUserModel
                val goIntent = Intent(this, ChatActivity::class.java)
                goIntent.putExtra("userData", follow_list)
                startActivityForResult(goIntent, requestCode)
                // Removes the fans screen from the back stack, so leaving the chat does not return
                // here.
                finish()
            }

            R.id.followingBtn -> {
                val follow_status: String = `object` as String

                // Updates the row before the server replies, so "0" stores followStatus 0. A
                // non-numeric string throws NumberFormatException before anything is sent.
                arrayList[position].followStatus = follow_status.toInt()
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }

                val json = JSONObject().apply {
                    put("followed_user_id", arrayList[position].userId.toString())
                    put("is_follow", follow_status)
                }
                socketManager?.emit("followUnfollowUser", "response", json, true, false, this)
            }

            else -> {
            }
        }
    }


    /**
     * Parses every socket reply and dispatches on method_name. A reply without code or method_name
     * throws JSONException, and unknown names are ignored.
     */
    override fun onMessageReceived(message: String, tag: String) {
        Log.d("response  == ", message)
        val json = JSONObject(message)
        val hasCode = json.getInt("code")
        when (json.getString("method_name")) {
            "getFansList" -> runOnUiThread {
                // The loading removal is posted before the code check, so the indicator clears
                // even for a failed reply.
                runOnUiThread(MyFansRemoveLoadingTask(this))
                // A reply with another code, or with no data object, changes neither the list nor
                // the views.
                if (hasCode == 1 && json.has("data")) {
                    val arrayStr = json.getJSONObject("data").getJSONArray("fans").toString()
                    val newItems: ArrayList<MyFansModel> = Gson().fromJson(arrayStr, FansListTypeToken().type)

                    json.getJSONObject("data").apply {
                        if (has("total_count")) {
                            val count = getString("total_count")
                            count.toInt()
                        }
                    }

                    // Page 1 replaces the list and later pages append to it. For example, 10 fans
                    // on page 1 and 4 on page 2 leave 14 rows.
                    if (pageNo == 1) arrayList.clear()
                    // An empty page sets hasNoMoreData and leaves the list as it was.
                    if (newItems.isNotEmpty()) arrayList.addAll(newItems)
                    else hasNoMoreData = true

                    // When the list is empty, the noData text is shown in place of the
                    // RecyclerView.
                    if (arrayList.size > 0) {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.noData).visibility = View.GONE
                        isEndReached = false
                        if (arrayList.size > 0) {
                            // The adapter is built once around arrayList, so later pages only call
                            // notifyDataSetChanged.
                            if (adapter == null) {
                                adapter = MyFansAdapter(this, arrayList, this, isFromChat)
                                findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                            } else {
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                    } else {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        findViewById<AppCompatTextView>(R.id.noData).visibility = View.VISIBLE
                    }
                }
            }
            "followUnfollowUser" -> runOnUiThread { Toast.makeText(this@MyFansActivity, json.getString("message"), Toast.LENGTH_SHORT).show() }
            else -> {}
        }
    }
}
