/*
 * Shows the user's blocked accounts in a paged list fed by socket requests, and lets the user
 * unblock an account or open its profile. loadBlockedUsers requests the current page.
 * onMessageReceived parses the reply and appends it to blockedUsers, or replaces the list on page
 * 1, then creates or refreshes the adapter that shares that list. onResume resets the paging state
 * in page, loading and endReached, fetches page 1 and installs a fresh scroll listener that
 * receives this activity. Unblocking changes the list at once; the server's reply to that request
 * is only shown as a toast.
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
import com.google.gson.Gson
import com.zennevan.Model.BlockUserModel
import app.callbacks.adapters.BlockedUserAdapter
import app.callbacks.BaseActivity
import app.callbacks.BlockedUserLoadMoreRemover
import app.callbacks.BlockedUserScrollListener
import app.callbacks.listeners.RecyclerItemListener
import org.json.JSONException
import org.json.JSONObject

class BlockedUserActivity : BaseActivity(), RecyclerItemListener {

    var adapter: BlockedUserAdapter? = null
    /**
     * The adapter holds this list by reference, so it is changed in place with clear, addAll and
     * removeAt and never reassigned.
     */
    var blockedUsers = ArrayList<BlockUserModel>()
    var page = 1
    var pageSize = 10
    var layoutManager: LinearLayoutManager? = null
    var scrollOffset = 0
    var pendingCount = 0
    var totalCount = 0
    /**
     * Cleared in onResume, and after that only when a reply leaves at least one row in the list.
     */
    var loading = false
    /**
     * Set once a page comes back empty, for example page 3 returning no rows after two full pages;
     * reset in onResume.
     */
    var endReached = false
    private var scrollListener: BlockedUserScrollListener? = null

    /**
     * Requests the page held in page, sent as a string, so page 2 goes out as "2"; the reply
     * arrives later through onMessageReceived under the method name getBlockedUsers.
     */
    fun loadBlockedUsers() {

        val loginObject = JSONObject()
        loginObject.put("page_no", "" + page)

        /*for page 1 it will always be true,
       for inner api calls it will always be false*/

        socketManager?.emit(
            "getBlockedUsers",
            "response",
            loginObject,
            page == 1,
            false,
            this
        )
    }

    /**
     * position indexes blockedUsers directly, so it must match the adapter's current data.
     */
    override fun onItemClick(view: View, position: Int) {

        when (view.id) {
            R.id.followingBtn -> {

                val loginObject = JSONObject()
                // The id is read before the removeAt below; after the removal the same index would
                // point to the next user.
                loginObject.put("blocked_user_id", blockedUsers[position].blockedUserId.toString())
                loginObject.put("is_block", "0")

                socketManager?.emit(
                    "blockUser",
                    "response",
                    loginObject,
                    true,
                    false,
                    this
                )

                // The row is dropped locally right after the emit, without waiting for the reply;
                // that reply only produces a toast.
                blockedUsers.removeAt(position)
                adapter?.notifyDataSetChanged()
            }
            R.id.image -> {

                // Opens the blocked user's profile, passing the id as a string extra named
                // user_id.
                val i = Intent(this, ProfileDetailActivity::class.java)
                i.putExtra(
                    "user_id", blockedUsers[position]
                        .blockedUserId.toString()
                )
                startActivity(i)
            }
        }
    }

    override fun onItemDataClick(view: View, position: Int, data: Any) {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blocked_users)

        findViewById<AppCompatTextView>(R.id.actionbar_title).setText(R.string.blocked_users)
        findViewById<AppCompatImageView>(R.id.back_icon).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener {
            onBackPressed()
        }

        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager?.setOrientation(RecyclerView.VERTICAL)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
    }

    public override fun onResume() {
        super.onResume()

        // A Handler created in onResume posts to the main thread's looper, so the reload starts
        // 500 ms later on the UI thread. The paging state is reset first, so every return to this
        // screen starts again from page 1.
        Handler().postDelayed({

            page = 1
            endReached = false
            loading = false
            loadBlockedUsers()

            // The previous listener is removed before a new one is added; otherwise each resume
            // would stack another listener on the RecyclerView.
            scrollListener?.let {
                findViewById<RecyclerView>(R.id.recyclerView)?.removeOnScrollListener(it)
            }
            scrollListener = BlockedUserScrollListener(this)
            findViewById<RecyclerView>(R.id.recyclerView)?.addOnScrollListener(
                scrollListener!!
            )
        }, 500)
    }

    @Throws(JSONException::class)
    override fun onMessageReceived(response: String, responseTag: String) {

        Log.d("Tag", "response  == $response")
        Log.d("value", "response  == $response")

        // code and method_name are required; a reply that lacks either throws JSONException out of
        // this method, as it declares.
        val jsonObject = JSONObject(response)
        val code: Int = jsonObject.getInt("code")
        val method_name: String = jsonObject.getString("method_name")

        when (method_name) {
            "getBlockedUsers" -> {

                runOnUiThread {

                    // Replies with any other code are ignored. Inside this block runOnUiThread
                    // runs the remover at once, because the call is already on the UI thread, so
                    // the loading row is gone before new rows are added.
                    if (code == 1) {
                        // removes the loading row before the new page is shown
                        runOnUiThread(BlockedUserLoadMoreRemover(this))

                        // A success reply without data stops here, after the loading row has
                        // already been removed.
                        if (!jsonObject.has("data")) {
                            return@runOnUiThread
                        }

                        val splitData: String = jsonObject.getJSONObject("data")
                            .getJSONArray("blockedUsers").toString()

                        // Gson needs the TypeToken subclass to keep the ArrayList element type at
                        // runtime.
                        val tempList: ArrayList<BlockUserModel> =
                            Gson().fromJson(splitData, BlockedUserListToken().type)

                        if (jsonObject.getJSONObject("data").has("total_count")) {
                            val count: String =
                                jsonObject.getJSONObject("data").getString("total_count")
                            count.toInt()
                        }

                        // Page 1 replaces the list, so a refresh from onResume does not duplicate
                        // rows; later pages are appended.
                        if (page == 1) {
                            blockedUsers.clear()
                        }

                        if (tempList.isNotEmpty()) {
                            blockedUsers.addAll(tempList)
                        } else {
                            endReached = true
                        }

                        // With an empty list the RecyclerView is hidden and noData is shown, and
                        // loading keeps its previous value.
                        if (blockedUsers.size > 0) {
                            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.noData).visibility = View.GONE
                            loading = false
                        } else {
                            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            findViewById<AppCompatTextView>(R.id.noData).visibility = View.VISIBLE
                        }

                        if (blockedUsers.size > 0) {
                            // The adapter is built once around blockedUsers; later replies only
                            // notify it, since it already holds the same list object.
                            if (adapter == null) {
                                adapter =
                                    BlockedUserAdapter(this, blockedUsers, this)
                                findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                            } else {
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
            "blockUser" -> runOnUiThread {
                // Shown for every blockUser reply, whatever its code.
                Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
            }
        }
    }

}
