/*
 * Watches the chat user list scroll. When the user scrolls down to the last row, it moves the
 * owner to the next page, shows the load-more spinner and calls loadUsers(false).
 */
package app.broadcasters

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.R

/**
 * Asks for the next page of chat users once the last row comes into view.
 */
class LoadMoreScrollListener(private val owner: MessagesFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = owner.layoutManager ?: return
        // isLoading and reachedEnd stop repeated or useless requests; dy <= 0 skips upward scrolls
        // and layout passes with no movement.
        if (owner.isLoading || owner.reachedEnd || dy <= 0) return
        // Example: with 20 rows, loading starts only once index 19 is visible.
        if (layoutManager.findLastVisibleItemPosition() < layoutManager.itemCount - 1) return
        owner.pageNumber++
        owner.view?.findViewById<FrameLayout>(R.id.pbLoadMore)?.visibility = View.VISIBLE
        owner.loadUsers(false)
    }
}
