/*
 * Lists the user's purchased-coin history page by page from socket replies. `loadCoinsHistory`
 * registers this screen as the socket listener and requests `pageNo`. `onMessageReceived` hides
 * the load-more spinner and passes the returned array to `CoinHistoryUpdater`, or marks that no
 * more pages exist. Pull-to-refresh resets the paging state and starts again from page 1.
 */
package com.zennevan

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callbacks.BaseActivity
import app.callbacks.CoinHistoryUpdater
import app.callbacks.CoinsHistoryScrollListener
import app.callbacks.FinishOnClickListener
import app.adapters.CoinHistoryAdapter
import app.callbacks.listeners.RecyclerItemListener
import com.zennevan.Model.CoinHistoryModel
import kotlinx.android.synthetic.main.activity_coins_history.*
import org.json.JSONObject

class CoinsHistoryActivity : BaseActivity(), RecyclerItemListener, SwipeRefreshLayout.OnRefreshListener {

    var itemCount = 0
    var isLoading = false
    var hasNoMore = false
    var adapter: CoinHistoryAdapter? = null
    var coinHistoryList: ArrayList<CoinHistoryModel> = ArrayList()
    var layoutManager: LinearLayoutManager? = null
    var scrollPosition = 0
    var pageNo = 1
    var pageSize = 15

    /**
     * `flag` goes straight to `emit`. The request carries only the page number.
     */
    fun loadCoinsHistory(flag: Boolean) {
        isLoading = true
        val obj = JSONObject()
        try {
            obj.put("page_no", pageNo)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Registered on every call, so `coinsHistory` replies reach this screen's
        // `onMessageReceived`.
        socketManager?.setListener(this)
        socketManager?.emit("coinsHistory", "response", obj, flag, false, this)
    }

    override fun onItemClick(view: View, position: Int) {

    }

    override fun onItemDataClick(view: View, position: Int, data: Any) {

    }

    override fun onRefresh() {
        // The spinner stops at once, before the reload reply arrives.
        if (refreshCoinsHistory.isRefreshing) refreshCoinsHistory.setRefreshing(false)

        // Clearing `isLoading` and `hasNoMore` lets loading start again even if a request is still
        // pending or the end had been reached.
        isLoading = false
        pageNo = 1
        hasNoMore = false
        // The list is emptied here, and the adapter is not notified in this method.
        coinHistoryList.clear()

        if (isNetworkAvailable(this)) {
            loadCoinsHistory(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coins_history)

        layoutManager = LinearLayoutManager(this@CoinsHistoryActivity, RecyclerView.VERTICAL, false).apply { setOrientation(1) }
        recyclerView.layoutManager = layoutManager

        refreshCoinsHistory.setOnRefreshListener(this)

        back_icon.visibility = View.VISIBLE
        tv_actionbar_title.visibility = View.VISIBLE
        tv_actionbar_title.text = getString(R.string.purchased_coin_history)
        back_icon.setOnClickListener(FinishOnClickListener(this@CoinsHistoryActivity))

        recyclerView?.addOnScrollListener(CoinsHistoryScrollListener(this))

        if (isNetworkAvailable(this)) {
            loadCoinsHistory(true)
        }
    }

    override fun onMessageReceived(response: String, responseTag: String) {
        Log.e("Tag", "response == $response")
        val obj = JSONObject(response)
        val code = obj.getInt("code")
        val methodName = obj.getString("method_name")
        val message = obj.optString("message")

        when (methodName) {
            "coinsHistory" -> {
                try {
                    // Cleared before the code check, so an error reply still allows another
                    // request.
                    isLoading = false
                    // Mode 0 hides the load-more spinner for every reply.
                    runOnUiThread(CoinsHistoryUiTask(0, this))

                    if (code == 1) {
                        val data = obj.getJSONObject("data")

                        // A reply without a `coinsHistory` key is taken as the end of the data.
                        if (data.has("coinsHistory")) {
                            val array = data.optJSONArray("coinsHistory")
                            runOnUiThread(CoinHistoryUpdater(this, array))
                        } else {
                            hasNoMore = true
                        }
                    } else {
                        runOnUiThread {
                            Toast.makeText(this@CoinsHistoryActivity, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // If reading the reply throws, the refresh spinner is stopped so it does not
                    // keep spinning.
                    runOnUiThread(CoinsHistoryUiTask(1, this))
                }
            }
        }
    }
}
