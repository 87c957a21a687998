/*
 * Refreshes the live-stream comment list: it creates and attaches the adapter the first time,
 * later only notifies it of changes, and then scrolls to the newest comment.
 */
package app.broadcasters

import app.adapters.CommentAdapter
import com.zennevan.R
import com.zennevan.Utility.MaxHeightRecyclerView

class CommentListUpdater(
    private val streamFragment: SingleLiveStreamFragment
) : Runnable {

    override fun run() {
        // An empty list does nothing, so no adapter is made and no scroll happens. With ten
        // comments the scroll target is position 9.
        if (streamFragment.commentList.size > 0) {
            if (streamFragment.commentAdapter == null) {
                streamFragment.commentAdapter = CommentAdapter(streamFragment.baseActivity!!, streamFragment.commentList)
                streamFragment.requireView().findViewById<MaxHeightRecyclerView>(R.id.recyclerViewComments).adapter = streamFragment.commentAdapter
            } else if (streamFragment.commentAdapter != null)
                streamFragment.commentAdapter!!.notifyDataSetChanged()
            streamFragment.requireView().findViewById<MaxHeightRecyclerView>(R.id.recyclerViewComments).layoutManager?.scrollToPosition(
                streamFragment.commentList.size - 1
            )
        }
    }
}
