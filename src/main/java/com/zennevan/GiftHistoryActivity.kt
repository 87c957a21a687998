/*
 * Shows a paged history of gifts along with the blessing balance taken from the saved login data.
 * loadGiftHistory requests a page over the socket connection; it is called first from onCreate and
 * again from onRefresh after the paging state is reset. Replies come back through
 * onMessageReceived, which hands the giftHistory array to GiftHistoryResponseHandler on the main
 * thread. isLoading marks a request in flight, noMoreData marks a reply with no giftHistory key,
 * and ProgressUiTask either hides the load-more footer or stops the swipe spinner.
 */
package com.zennevan

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.GiftHistoryAdapter
import app.callbacks.BaseActivity
import app.callbacks.GiftHistoryCloseListener
import app.callbacks.GiftHistoryResponseHandler
import app.callbacks.GiftHistoryScrollListener
import app.callbacks.LoginResponseTypeToken
import app.util.SharedPreferenceUtils
import app.callbacks.listeners.RecyclerItemListener
import app.util2.TextHelper
import com.google.gson.Gson
import com.zennevan.Model.GiftHistoryModel
import com.zennevan.Model.LoginResponse
import org.json.JSONArray
import org.json.JSONObject

class GiftHistoryActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    RecyclerItemListener {
    /**
     * Read once in onCreate from the stored "userData" entry. It may be null, so it is only
     * accessed through safe calls.
     */
    var loginResponse: LoginResponse? = null
    var giftItems = ArrayList<GiftHistoryModel>()
    var loadMoreHelper: GiftHistoryAdapter? = null
    var pageNo = 1
    val pageSize = 15
    var totalItems = 0
    var isLoading = false
    var noMoreData = false
    var lastVisibleItem = 0
    var layoutManager : LinearLayoutManager? = null
    /**
     * Stops the spinner at once and then reloads page 1 with loadUi false, so no blocking progress
     * is shown. giftItems is cleared before the request; with no network the list simply stays
     * empty and nothing is sent.
     */
    override fun onRefresh() {
        if (findViewById<SwipeRefreshLayout>(R.id.refreshGiftHistory).isRefreshing){
            findViewById<SwipeRefreshLayout>(R.id.refreshGiftHistory).isRefreshing = false
        }
        isLoading = false
        pageNo = 1
        noMoreData = false
        giftItems.clear()
        if (isNetworkAvailable(this)) {
            loadGiftHistory(false)
        }
    }

    override fun onItemClick(view: View, position: Int) {

    }

    override fun onItemDataClick(view: View, position: Int, data: Any) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_history)
        layoutManager = LinearLayoutManager(
            /* context = */ this,
            /* orientation = */ RecyclerView.VERTICAL,
            /* reverseLayout = */ false)
        layoutManager!!.setOrientation(RecyclerView.VERTICAL)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<SwipeRefreshLayout>(R.id.refreshGiftHistory).setOnRefreshListener(this)
        // The balance shown below comes from this stored copy and is not fetched again on this
        // screen.
        loginResponse = Gson().fromJson(
            /* json = */ SharedPreferenceUtils.getInstance(this)
                .getString(
                    /* key = */ "userData",
                    /* defValue = */ ""
                ),
            LoginResponseTypeToken().type
        );
        findViewById<TextView>(R.id.tvBlessingBalance).setText("${loginResponse?.totalBlessings}")
        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener(GiftHistoryCloseListener(this))
        // Added once, in onCreate, so resumes never stack extra listeners.
        findViewById<RecyclerView>(R.id.recyclerView)?.addOnScrollListener(GiftHistoryScrollListener(this))
        // The first load passes loadUi true, so the progress indicator is shown.
        if (isNetworkAvailable(this)) {
            loadGiftHistory(true)
        }
    }

    /**
     * Sets isLoading before sending, and the reply handler clears it. The socket listener is
     * registered again first so that the reply is routed to this activity. loadUi is passed
     * through as the progress flag.
     */
    fun loadGiftHistory(loadUi: Boolean ) {
        isLoading = true
        val involveApi = JSONObject()
        try {
            involveApi.put(/* name = */ "page_no", pageNo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        socketManager?.setListener(this)
        socketManager?.emit(
            "giftHistory",
            "response",
            involveApi,
            loadUi,
            false,
            this
        )
    }

    override fun onMessageReceived(response: String, tag: String) {
        val json = TextHelper.validateAndParseJson(
            response, "response", tag, "responseTag", response, "response", tag, "responseTag",
            "response == ", "Tag", response, "value", "response == ", response, response
        )
        val code = json.getInt("code")
        val methodName: String = json.getString("method_name")
        val message = json.optString("message")
        when (methodName) {
            "giftHistory" -> {
                try {
                    // Cleared before the code is checked, so error replies also end the in-flight
                    // state.
                    isLoading = false
                    // Mode 0 hides the load-more footer for every reply, whether it succeeded or
                    // not.
                    runOnUiThread(ProgressUiTask(0,this@GiftHistoryActivity))

                    if (code == 1) {
                        val dataObj = json.getJSONObject("data")
                        if (dataObj.has("giftHistory")) {
                            // optJSONArray gives null when the value is not an array. The !! then
                            // throws, the catch below handles it, and mode 1 stops the spinner.
                            val pArray: JSONArray? = dataObj.optJSONArray("giftHistory")
                            runOnUiThread(GiftHistoryResponseHandler(this@GiftHistoryActivity, pArray!!))
                        } else {
                            // A data object without the giftHistory key is taken as the end of the
                            // pages.
                            noMoreData = true
                        }
                    } else {
                        // optString yields an empty string when message is missing, so this branch
                        // does not throw.
                        runOnUiThread {  Toast.makeText(
                            this@GiftHistoryActivity,
                            message,
                            Toast.LENGTH_SHORT
                        ).show();}

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any parse failure, such as a missing data object, stops the swipe spinner.
                    runOnUiThread(ProgressUiTask(1,this@GiftHistoryActivity))

                }
            }
        }
    }
    /**
     * Mode 0 hides the load-more footer if the layout has one, and mode 1 stops the refresh
     * spinner if it is running; any other mode throws.
     */
    class ProgressUiTask(private val mode: Int, private val activity: GiftHistoryActivity) :
        Runnable {
        override fun run() {
            when (mode) {
            0 -> {
                val footer: FrameLayout? = activity.findViewById<FrameLayout>(R.id.pbLoadMore)
                if (footer != null) {
                    footer.visibility = View.GONE
                }
            }

            1 -> {
                if (activity.findViewById<SwipeRefreshLayout>(R.id.refreshGiftHistory).isRefreshing)
                    activity.findViewById<SwipeRefreshLayout>(R.id.refreshGiftHistory)
                        .setRefreshing(false)
            }

            else -> throw NullPointerException()
        }
        }
    }

}
