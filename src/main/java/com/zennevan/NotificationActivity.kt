/*
 * Lists the user's notifications page by page over the socket and marks them read, either one at a
 * time or all at once, through readNotification. onCreate requests page 1 and attaches the scroll
 * listener. Replies reach onMessageReceived, which replaces the list for page 1, appends later
 * pages and creates the adapter on the first non-empty result. A tap stores selectedNotification,
 * marks the row read locally and sends a single read request, and the successful reply opens a
 * screen chosen by notifyType. isMarkingAllRead lets the shared reply method tell a bulk read,
 * which reloads page 1, from a single read, which navigates.
 */
package com.zennevan

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zennevan.Model.NotificationModel
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import com.zennevan.livestream.ui.LiveVideoStreamActivity

import app.callbacks.adapters.NotificationAdapter
import app.callbacks.BaseActivity
import app.callbacks.NotificationRemoveLoadingTask
import app.callbacks.NotificationScrollListener
import app.callbacks.listeners.RecyclerItemListener
import com.google.gson.Gson

import org.json.JSONObject

class NotificationActivity : BaseActivity(), RecyclerItemListener {
    /**
     * Shared with NotificationAdapter once the adapter exists and only changed in place, so
     * adapter positions index it directly.
     */
    var notificationList: ArrayList<NotificationModel> = ArrayList()

    var adapter: NotificationAdapter? = null
    var layoutManager: LinearLayoutManager? = null

    /**
     * Cleared after each reply that leaves the list non-empty, and whenever paging restarts.
     */
    var isLoadingMore = false
    /**
     * Set when a page comes back empty, and cleared whenever paging restarts at page 1.
     */
    var isEndReached = false
    /**
     * Set by the mark-all button before its request and cleared in the readNotification reply,
     * where it chooses a reload of page 1 over navigation.
     */
    var isMarkingAllRead = false

    var pageNo = 1
    var pageSize = 10
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    var firstVisibleItem: Int = 0
    /**
     * The last tapped notification. The readNotification reply reads it, so a second tap before
     * the reply arrives changes where navigation goes.
     */
    var selectedNotification: NotificationModel? = null
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)


        findViewById<AppCompatImageView>(R.id.back_icon).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener { view ->
            onBackPressed()
        }
        findViewById<AppCompatTextView>(R.id.actionbar_title).text =
            getString(R.string.notifications)
        findViewById<AppCompatTextView>(R.id.tvMarkAllAsRead).visibility = View.VISIBLE

        // Setup layout manager
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager?.setOrientation(RecyclerView.VERTICAL)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        // Mark all as read button
        findViewById<AppCompatTextView>(R.id.tvMarkAllAsRead).setOnClickListener {
            // Must be set before emitting, because the reply is handled later and checks this
            // flag.
            isMarkingAllRead = true

            val json = JSONObject()
            // The bulk request sends type 2 with no id. The single read in onItemDataClick sends
            // type 1 with a unique_id.
            json.put("type", "2")
            socketManager?.emit("readNotification", "response", json, true, false, this)
        }

        // Start from the first page
        pageNo = 1
        isEndReached = false
        isLoadingMore = false

        loadNotifications()

        // Added once per activity instance, after the first request has been sent.
        findViewById<RecyclerView>(R.id.recyclerView)?.addOnScrollListener(NotificationScrollListener(this))
    }
    /**
     * Builds page_no as a string, so pageNo 2 sends "2". The fourth emit argument is true only for
     * page 1, and the reply comes back under method_name getNotifications.
     */
    fun loadNotifications() {
        val json = JSONObject()
        val sb = StringBuilder("")
        json.put("page_no", sb.append(pageNo).toString())

        val isLoading = pageNo == 1
        socketManager?.emit("getNotifications", "response", json, isLoading, false, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onItemClick(view: View, position: Int) {

    }

    /**
     * Only NotificationModel payloads are handled. Any other payload is ignored without a cast
     * error.
     */
    override fun onItemDataClick(view: View, position: Int, `object`: Any) {
        if (`object` is NotificationModel) {
            val notify = `object` as NotificationModel

            selectedNotification = notify

            // The row shows as read before the server confirms it.
            notificationList[position].isRead = 1
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
            if (selectedNotification != null) {

                // The id comes from the list row at position, is trimmed, and is sent as a string
                // with type 1.
                val unique_id = notificationList[position].getUniqueId().toString().trim()

                val json = JSONObject().apply {
                    put("type", "1")
                    put("unique_id", unique_id)
                }
                socketManager?.emit("readNotification", "response", json, true, false, this)
            }
        }
    }

    /**
     * Dispatches on method_name. A reply missing code or method_name throws JSONException, and
     * other method names match no branch.
     */
    override fun onMessageReceived(jsonData: String, tag: String) {
        Log.d("Zennevan == ", "Response == $jsonData" )
        val json = JSONObject(jsonData)
        val hasCode = json.getInt("code")

        when (json.getString("method_name")) {

            "getNotifications" -> {
                runOnUiThread {
                    run {
                        // Loading removal is posted before the code check, so it also happens for
                        // failed replies.
                        runOnUiThread(NotificationRemoveLoadingTask(this))

                        // Any other code, or a missing data object, leaves the list and views
                        // unchanged.
                        if (hasCode == 1 && json.has("data")) {
                            val newItems: ArrayList<NotificationModel> =
                                Gson().fromJson(json.getJSONObject("data").getJSONArray("notifications").toString(), NotificationListTypeToken().type)

                            // Page 1 replaces the list and later pages append to it. For example,
                            // 10 items and then 7 items give 17 rows.
                            if (pageNo == 1) {
                                notificationList.clear()
                            }
                            if (newItems.isNotEmpty()) {
                                notificationList.addAll(newItems)
                            } else {
                                // An empty page ends paging and leaves the list as it was.
                                isEndReached = true
                            }

                            // With no rows at all, the noData text replaces the RecyclerView.
                            if (notificationList.size > 0) {
                                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.noData).visibility = View.GONE
                                isLoadingMore = false

                                if (notificationList.size > 0) {
                                    // The adapter is created once around notificationList, and
                                    // later replies only notify it.
                                    if (adapter == null) {
                                        adapter = NotificationAdapter(this, notificationList, this)
                                        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                                    } else {
                                        adapter!!.notifyDataSetChanged()
                                    }
                                }
                            } else {
                                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                                findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

            "readNotification" -> {
                // Replies with any other code are ignored, so neither a reload nor navigation
                // follows.
                if (hasCode == 1) {
                    runOnUiThread {
                        run {
                            Log.d("Zennevan == ", "isReadAllNotification ${isMarkingAllRead}"  )
                            // Bulk read: the flag is cleared and paging restarts, so every row's
                            // read state is reloaded from the server.
                            if (isMarkingAllRead) {
                                isMarkingAllRead = false
                                pageNo = 1
                                isEndReached = false
                                isLoadingMore = false
                                loadNotifications()
                            } else {
                                // notifyType 1 opens the profile and passes notifyId as the
                                // user_id string extra.
                                if (selectedNotification?.notifyType != null && selectedNotification?.notifyType == 1  ) {
                                    val intent = Intent(this, ProfileDetailActivity::class.java)
                                    intent.putExtra(
                                        "user_id", (selectedNotification?.notifyId).toString()
                                    )
                                    startActivity(intent)
                                } else {
                                    // notifyType 2 opens a live stream as a viewer.
                                    if (selectedNotification?.notifyType != null && selectedNotification?.notifyType == 2) {
                                        val intentLiveUser: Intent
                                        // streaming_type is compared as text. A value of 1 opens
                                        // the video screen. Any other value, or missing
                                        // notification data (which becomes the text "null"), opens
                                        // the audio screen.
                                        if ((selectedNotification?.getNotificationData()?.streaming_type).toString() == "1") {
                                            intentLiveUser = Intent(
                                                this, LiveVideoStreamActivity::class.java
                                            )
                                        } else {
                                            intentLiveUser = Intent(
                                                this, LiveAudioStreamActivity::class.java
                                            )
                                        }
                                        // streamer_id, the channel name and the mode are converted
                                        // with toString, so a missing value is sent as the text
                                        // null. streaming_id is passed as it was read.
                                        intentLiveUser.putExtra("is_main_BroadCaster", false)
                                        intentLiveUser.putExtra(
                                            "streamer_id",
                                            (selectedNotification?.getNotificationData()?.streamer_id).toString()
                                        )
                                        intentLiveUser.putExtra(
                                            "streaming_id",
                                            selectedNotification?.getNotificationData()?.streaming_id
                                        )
                                        intentLiveUser.putExtra(
                                            "streaming_channel_name",
                                            (selectedNotification?.getNotificationData()?.streaming_channel_name).toString().trim()
                                        )
                                        intentLiveUser.putExtra(
                                            "streaming_mode_type",
                                            (selectedNotification?.getNotificationData()?.streaming_mode_type).toString()
                                        )
                                        if (cacheManager != null) {
                                            (selectedNotification?.getNotificationData()?.streaming_channel_name).toString().trim()
                                        }
                                        intentLiveUser.putExtra("key_user_role", 2)
                                        // Launched for a result with request code 122.
                                        // onActivityResult here only calls super.
                                        startActivityForResult(intentLiveUser, 122)
                                    } else if (selectedNotification?.notifyType != null && selectedNotification?.notifyType == 4){
                                        val goIntent = Intent(
                                            this, CashoutTransferHistoryActivity::class.java
                                        )
                                        startActivity(goIntent)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
