/*
 * Shows the user's cashout transfer history as a paged list loaded over the socket. onCreate
 * resets paging, requests page 1 through loadHistory and attaches a scroll listener that receives
 * this activity. onMessageReceived removes the loading row, then appends each page to
 * transferHistory, or replaces it on page 1, and creates or refreshes the adapter that shares that
 * list. The first page is requested only in onCreate, so coming back to the screen does not reload
 * it. When the activity was opened with isFromNotification set, going back launches
 * DashBoardActivity before this screen closes.
 */
package com.zennevan

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zennevan.Model.CashOutTransferHistoryResponse
import app.callbacks.adapters.TransferHistoryAdapter
import app.callbacks.BaseActivity
import app.callbacks.CashoutHistoryBackListener
import app.callbacks.CashoutHistoryRowRemover
import app.callbacks.CashoutHistoryScrollListener
import app.callbacks.listeners.RecyclerItemListener
import org.json.JSONException
import org.json.JSONObject

class CashoutTransferHistoryActivity : BaseActivity(), RecyclerItemListener {
    override fun onItemDataClick(view: View, position: Int, data: Any) {
    }

    var adapter: TransferHistoryAdapter? = null
    /**
     * The adapter holds this list by reference, so it is cleared and appended in place and never
     * reassigned.
     */
    var transferHistory = ArrayList<CashOutTransferHistoryResponse>()
    var page = 1
    var pageSize = 10
    var scrollOffset = 0
    var pendingCount = 0
    var totalCount = 0
    /**
     * Cleared in onCreate, and after that only when a reply leaves the list non-empty.
     */
    var loading: Boolean = false
    /**
     * Set when a page returns no rows, for example page 2 coming back empty after a first page.
     */
    var endReached = false
    var layoutManager: LinearLayoutManager? = null
    /**
     * True only when the launching intent carried isFromNotification set to true.
     */
    var fromNotification = false

    /**
     * Requests the page held in page as the string page_no; the reply comes back through
     * onMessageReceived as cashOutTransferHistory.
     */
    fun loadHistory() {
        /*for page 1 it will always be true,
          for inner api calls it will always be false*/

        val initReqObject = JSONObject()
        initReqObject.put("page_no", "" + page)
        socketManager?.emit(
            "cashOutTransferHistory",
            "response",
            initReqObject,
            page == 1,
            false, this
        )
    }

    override fun onItemClick(view: View, position: Int) {
    }

    /**
     * super is not called; finish() closes the screen in both cases, and a launch from a
     * notification first starts DashBoardActivity so that it shows once this screen closes.
     */
    override fun onBackPressed() {
        if (fromNotification) {
            startActivity(Intent(this, DashBoardActivity::class.java))
        }
        finish()
    }
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cashout_transfer_history)

        findViewById<AppCompatImageView>(R.id.back_icon).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_actionbar_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_actionbar_title).text = getString(R.string.transfer_history)
        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener(CashoutHistoryBackListener(this))
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager?.setOrientation(RecyclerView.VERTICAL)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        if (intent.hasExtra("isFromNotification")) {
            fromNotification = intent.getBooleanExtra("isFromNotification", false)
        }

        // Paging starts at page 1 before the first load, and the scroll listener is added only
        // after that request has been sent.
        page = 1
        endReached = false
        loading = false

        loadHistory()

        findViewById<RecyclerView>(R.id.recyclerView)?.addOnScrollListener(CashoutHistoryScrollListener(this))
    }

    @Throws(JSONException::class)
    override fun onMessageReceived(response: String, responseTag: String) {

        // code and method_name are required; missing keys throw JSONException, as the method
        // declares.
        val jsonObject = JSONObject(response)
        val code: Int = jsonObject.getInt("code")
        val method_name: String = jsonObject.getString("method_name")

        when (method_name) {
            "cashOutTransferHistory" -> {

                // The loading row is removed for every history reply, success or not, before the
                // code is checked; runOnUiThread runs the remover at once because this block is
                // already on the UI thread.
                runOnUiThread {

                    // removes the loading row before the response is shown
                    runOnUiThread(CashoutHistoryRowRemover(this))

                    // Failure codes stop here, leaving the existing list as it was.
                    if (code == 1) {

                        if (!jsonObject.has("data")) {
                            return@runOnUiThread
                        }
                        val splitData: String = jsonObject.getJSONObject("data")
                            .getJSONArray("cashOutTransferHistory").toString()
                        val tempList: ArrayList<CashOutTransferHistoryResponse> = Gson().fromJson(
                            splitData,
                            TransferHistoryListToken().type
                        )

                        if (jsonObject.getJSONObject("data").has("total_count")) {
                            val count: String =
                                jsonObject.getJSONObject("data").getString("total_count")
                            count.toInt()
                        }

                        // Page 1 replaces earlier rows and later pages are appended, so a page of
                        // 10 rows followed by one of 7 gives 17.
                        if (page == 1) {
                            transferHistory.clear()
                        }
                        if (tempList.isNotEmpty()) {
                            transferHistory.addAll(tempList)
                        } else {
                            endReached = true
                        }

                        // The adapter is created once around transferHistory and only notified
                        // after that. With no rows the list is hidden, noData is shown and loading
                        // keeps its previous value.
                        if (transferHistory.size > 0) {
                            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.noData).visibility = View.GONE
                            loading = false

                            if (adapter == null) {
                                adapter =
                                    TransferHistoryAdapter(this, transferHistory, this)
                                findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                            } else {
                                adapter?.notifyDataSetChanged()
                            }
                        } else {
                            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            findViewById<AppCompatTextView>(R.id.noData).visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }
}
