/*
 * Shows a paged list of followed users fetched over the socket connection, and lets the user
 * unfollow someone or open their profile. onResume waits briefly, resets the paging state,
 * requests page 1 and attaches a fresh scroll listener. loadFollowingList sends one page request,
 * and onMessageReceived merges each reply into users and binds the adapter. users is shared by the
 * adapter and the click handler, so the positions passed to onItemClick index straight into it.
 */
package com.zennevan

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.adapters.FollowingAdapter
import app.callbacks.BaseActivity
import app.callbacks.FollowingProgressTask
import app.callbacks.FollowingScrollListener
import app.callbacks.listeners.RecyclerItemListener
import app.util2.TextHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.Model.FollowUsersModel
import org.json.JSONObject

class FollowingActivity : BaseActivity() ,RecyclerItemListener {

    /**
     * Created on the first reply that leaves users non-empty, then reused for every later reply.
     */
    var adapter: FollowingAdapter? = null
    /**
     * Sent to the server as page_no. A value of 1 means a fresh load: users is cleared and the
     * progress indicator is shown.
     */
    var pageNo = 1
    val pageSize = 10
    var totalPagesFetch = 0
    var isLoading = false
    var lastPageIndex: Int = 0
    /**
     * Set when a reply carries an empty page, and cleared again on every resume.
     */
    var noMoreData = false
    var lastVisibleItem = 0
    var layoutManager : LinearLayoutManager? = null
    /**
     * Handed to the adapter by reference, so it is edited in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    var users = ArrayList<FollowUsersModel>()
    private var scrollListener: FollowingScrollListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_following)
        findViewById<AppCompatTextView>(R.id.actionbar_title).setText(R.string.following)
        findViewById<ImageView>(R.id.back_icon).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener {
            onBackPressed()
        }
        layoutManager = LinearLayoutManager(
            /* context = */ this,
            /* orientation = */ RecyclerView.VERTICAL,
            /* reverseLayout = */ false
        )
        layoutManager!!.setOrientation(RecyclerView.VERTICAL)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
    }
    /**
     * Requests only the current pageNo and leaves pageNo unchanged. The progress flag is true only
     * for page 1, so later pages load without the blocking indicator. Passing this as the listener
     * routes the reply to onMessageReceived.
     */
    fun loadFollowingList() {
        val involveApi = JSONObject()
        TextHelper.appendIntToJson(TextHelper.newBuilderFrom(""), pageNo, involveApi, "page_no")
        val progress: Boolean = pageNo == 1
        socketManager?.emit(
            "getFollowingList",
            "response",
            involveApi,
            progress ,
            false,
            this
        )
    }
    /**
     * Gson needs a concrete TypeToken subclass to keep the ArrayList element type at runtime;
     * without it the elements would not be read as FollowUsersModel.
     */
    class FollowingListTypeToken : TypeToken<java.util.ArrayList<FollowUsersModel>>()
    /**
     * Routes each reply by method_name, where code 1 means success; replies for any other method
     * name are ignored.
     */
    override fun onMessageReceived(response: String, tag: String) {
        val json = TextHelper.validateAndParseJson(
            response, "response", tag, "responseTag", response, "response", tag, "responseTag",
            "response  == ", "Tag", response, "value", "response  == ", response, response
        )
        val code = json.getInt("code")
        val methodName: String = json.getString("method_name")
        when (methodName) {
            "getFollowingList" -> {
                // Views and the adapter are touched here, so the work runs on the main thread
                // (immediately if this is already the main thread).
                runOnUiThread {
                    if (code == 1) {
                        runOnUiThread(FollowingProgressTask(this))
                        if (json.has(/* name = */ "data")) {
                            // Reads the array under data.following.
                            var es =
                                Gson().fromJson<java.util.ArrayList<FollowUsersModel>>(
                                    /* json = */ TextHelper.getNestedJsonArrayString(
                                        /* json = */ json,
                                        /* parentKey = */ "data",
                                        /* childKey = */ "following"
                                    ),
                                    FollowingListTypeToken().type
                                ) as java.util.ArrayList<FollowUsersModel>
                            if (json.getJSONObject("data").has(/* name = */ "total_count"))
                                json.getJSONObject("data").getString("total_count")
                                    .toInt()
                            if (pageNo == 1) {
                                // On first page, clear the list for a fresh start
                                users.clear()
                            }
                            // An empty page, such as page 3 returning [], sets noMoreData and
                            // leaves users unchanged.
                            if(es.isNotEmpty())
                                users.addAll(es)
                            else noMoreData = true
                            // Visibility depends on the whole list, not on the page. If page 1
                            // held 10 users and page 2 is empty, the list stays visible; only an
                            // empty first page shows noData.
                            if (users.size > 0) {
                                findViewById<RecyclerView>(R.id.recyclerView).visibility =
                                    View.VISIBLE
                                findViewById<AppCompatTextView>(R.id.noData).visibility =
                                    View.GONE
                                isLoading = false
                                if (users.size > 0) {
                                    // The adapter holds users by reference, so later pages only
                                    // need a notify call.
                                    if (adapter == null) {
                                        adapter = FollowingAdapter(this, users, this)
                                        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                                    } else {
                                        adapter?.notifyDataSetChanged()
                                    }
                                }
                            } else {
                                findViewById<RecyclerView>(R.id.recyclerView).visibility =
                                    View.GONE
                                findViewById<AppCompatTextView>(R.id.noData).visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                }
            }
            "followUnfollowUser" -> {
                runOnUiThread {
                    Toast.makeText(
                        this,
                        json.getString("message"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after 500 ms. Because onResume also fires on return from the profile screen, the
        // list reloads from page 1 each time.
        Handler().postDelayed(
            {
                pageNo = 1
                noMoreData = false
                isLoading = false
                loadFollowingList()
                // Removing the previous listener first keeps only one attached; otherwise every
                // resume would add another, and each scroll would trigger paging more than once.
                scrollListener?.let { findViewById<RecyclerView>(R.id.recyclerView)?.removeOnScrollListener(it) }
                scrollListener = FollowingScrollListener(this)
                findViewById<RecyclerView>(R.id.recyclerView)?.addOnScrollListener(scrollListener!!)
            },
            500
        )
    }

    override fun onItemClick(view: View, position: Int) {
        when (view.id) {
            R.id.followingBtn -> {
                // is_follow "0" asks the server to unfollow followedUserId; position must be a
                // valid index into users.
                val data = TextHelper.newJsonPairs("followed_user_id" ,users[position].followedUserId.toString(), "is_follow" , "0")
                socketManager?.emit(
                    "followUnfollowUser",
                    "response",
                    data,
                    true,
                    false,
                    this
                )
                // The row is removed locally right after the request is sent, without waiting for
                // the reply, which only produces a toast.
                users.removeAt(position)
                adapter?.notifyDataSetChanged()
            }
            R.id.image -> {
                val intent = Intent(this,ProfileDetailActivity::class.java)
                // The profile screen receives followedUserId as a string under user_id.
                intent.putExtra("user_id" , users[position].followedUserId.toString())
                startActivity(intent)
            }
        }
    }

    override fun onItemDataClick(view: View, position: Int, data: Any) {
    }


}
