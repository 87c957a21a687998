/*
 * Forwards a leaderboard row click, with its position, to the adapter's listener if one is set.
 */
package app.adapters

import android.view.View
import app.callbacks.adapters.LeaderBoardAdapter

class ItemClickListener(
    private val adapter: LeaderBoardAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.listener?.onItemClick(v, position)
    }

}
