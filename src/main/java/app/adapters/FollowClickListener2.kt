/*
 * Handles clicks on a leaderboard row's follow control by reporting the wanted follow state to the
 * adapter's listener.
 */
package app.adapters

import android.view.View
import app.callbacks.adapters.LeaderBoardAdapter
import com.zennevan.Model.LeaderBoardModel

class FollowClickListener2(
    private val adapter: LeaderBoardAdapter,
    private val leaderBoardItem: LeaderBoardModel?,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {

        // Sends "1" only when followStatus is 0; any other value, or a null item, sends "0".
        if (leaderBoardItem?.followStatus == 0)
            adapter.listener?.onItemDataClick(v, position, "1")
        else
            adapter.listener?.onItemDataClick(v, position, "0")
    }

}
