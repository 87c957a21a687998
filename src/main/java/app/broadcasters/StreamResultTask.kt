/*
 * Applies homeScreen and unread-count replies to BroadcasterFragment on the UI thread, chosen by
 * mode. For streams, it first removes the trailing loading row, then replaces the list on page one
 * or appends later pages. It also records total_count and shows either the grid or the empty
 * message. For counts, it passes unread notifications to badgeCountListener and, when the host is
 * DashBoardActivity, unread chat messages to the chat badge.
 */
package app.broadcasters

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BroadcasterAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.DashBoardActivity
import com.zennevan.Model.HomeStreamResponseModel
import com.zennevan.R
import org.json.JSONObject

internal class StreamResultTask internal constructor(private val mode: Int, private val code: Int, private val fragment: BroadcasterFragment, private val response: JSONObject) : Runnable {

    companion object {


        internal val RESULT_MODE_COUNTS = 1

        internal val RESULT_MODE_STREAMS = 0
    }

    override fun run() {
        when (mode) {
            RESULT_MODE_STREAMS -> {
                // Cleared even for failed replies, so the scroll listener can request again.
                fragment.isLoading = false
                if (fragment.streams.size > 0) {
                    val streamingModal = fragment.streams[fragment.streams.size - 1]
                    // A last row whose rowType is 1 is treated as the loading placeholder. It is
                    // removed and a refresh is posted to the RecyclerView through
                    // AdapterRefresher.
                    if (streamingModal.rowType == 1) {
                        fragment.streams.removeAt(fragment.streams.size - 1)
                        if (fragment.adapter != null && fragment.isVisible) {
                            fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
                                    .post(AdapterRefresher(fragment))
                        }
                    }
                }

                // A failed reply or one without data changes nothing beyond the placeholder
                // removal above.
                if (code == 1 && response.has("data")) {

                    val collection = Gson().fromJson<ArrayList<HomeStreamResponseModel>>(response.getJSONObject("data").getJSONArray("streamings").toString(), object : TypeToken<ArrayList<HomeStreamResponseModel>>() {

                    }.type) as ArrayList<HomeStreamResponseModel>

                    if (response.getJSONObject("data").has("total_count")) {
                        // total_count arrives as a string and is parsed; a value that is not
                        // numeric throws NumberFormatException.
                        fragment.totalStreamCount = Integer.parseInt(response.getJSONObject("data").getString("total_count"))
                    }

                    // Only page one replaces the list; for example, pageNo 3 appends its rows
                    // after those of pages one and two.
                    if (fragment.pageNo == 1) {
                        fragment.streams.clear()
                    }

                    // An empty page, for example page 5 returning [], sets isEndReached. No
                    // further scroll requests are made until resetPaging.
                    if (!collection.isEmpty()) {
                        fragment.streams.addAll(collection)
                    } else {
                        fragment.isEndReached = true
                    }

                    // When the fragment is hidden, the list is updated but the views are left
                    // untouched.
                    if (fragment.isVisible) {
                        if (fragment.streams.size > 0) {
                            fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                            fragment.requireView().findViewById<AppCompatTextView>(R.id.noData).visibility = View.GONE
                            // Loading is also cleared when any homeScreen response arrives, which
                            // lets the scroll listener ask for the next page.
                            fragment.isLoading = false

                            if (fragment.streams.size > 0) {

                                // The adapter is created once, over fragment.streams; later pages
                                // only call notifyDataSetChanged.
                                if (fragment.adapter == null) {
                                    fragment.adapter = BroadcasterAdapter(fragment.requireActivity(), fragment.streams, fragment,false)
                                    fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = fragment.adapter
                                } else {
                                    fragment.adapter?.notifyDataSetChanged()
                                }
                            }

                        } else {
                            fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            fragment.requireView().findViewById<AppCompatTextView>(R.id.noData).visibility = View.VISIBLE
                        }
                    }
                }
            }
            RESULT_MODE_COUNTS -> {
                if (code == 1 && response.has("data")) {
                    // Both branches send the notification count. Only the DashBoardActivity branch
                    // reads unread_chat_messages, and getInt throws if a key is missing.
                    if(!(fragment.baseActivity is DashBoardActivity)) {
                        val json = response.getJSONObject("data")
                        fragment.badgeCountListener?.updateNotificationBadge(json.getInt("unread_notifications"))
                    } else{
                        val json = response.getJSONObject("data")
                        fragment.badgeCountListener?.updateNotificationBadge(json.getInt("unread_notifications"))
                        (fragment.baseActivity as DashBoardActivity).updateChatBadge(json.getInt("unread_chat_messages"))
                    }
                }
            }
        }
    }
}
