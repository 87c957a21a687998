/*
 * Runs small view updates for the coin history screen on the UI thread. Mode 0 hides the load-more
 * progress bar if it exists, mode 1 stops the pull-to-refresh spinner, and any other mode does
 * nothing.
 */
package com.zennevan

import android.view.View
import kotlinx.android.synthetic.main.activity_coins_history.*

class CoinsHistoryUiTask(private val mode: Int, private val activity: CoinsHistoryActivity) : Runnable {

    override fun run() {
        when (mode) {
            0 -> if (activity.pbLoadMore != null) activity.pbLoadMore.visibility = View.GONE
            1 -> {
                if (activity.refreshCoinsHistory.isRefreshing) activity.refreshCoinsHistory.setRefreshing(false)
            }
        }
    }
}
