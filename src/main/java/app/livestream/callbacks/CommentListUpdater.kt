/*
 * Keeps the fragment's comment list on screen. The first run builds a CommentAdapter over
 * activity.comments and attaches it to the RecyclerView, later runs only signal a full data
 * change, and every run scrolls to the newest comment.
 */
package app.livestream.callbacks

import app.adapters.CommentAdapter
import com.zennevan.R
import com.zennevan.Utility.MaxHeightRecyclerView

class CommentListUpdater(private val activity: AudioStreamingFragment) : Runnable {
    override fun run() {
        // An empty list leaves the view untouched, which also keeps the scroll target below from
        // becoming -1.
        if (activity.comments.size > 0) {
            if (activity.commentAdapter == null) {
                activity.commentAdapter = CommentAdapter(activity.activity!!, activity.comments)
                val recyclerViewComments = activity.requireView().findViewById<MaxHeightRecyclerView>(R.id.recyclerViewComments)
                recyclerViewComments.adapter = activity.commentAdapter
            } else {
                activity.commentAdapter?.notifyDataSetChanged()
            }
            val recyclerViewComments = activity.requireView().findViewById<MaxHeightRecyclerView>(R.id.recyclerViewComments)
            recyclerViewComments.layoutManager
                ?.scrollToPosition(activity.comments.size - 1)
        }
    }
}
