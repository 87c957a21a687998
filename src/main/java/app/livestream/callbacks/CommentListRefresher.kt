/*
 * Refreshes the comment list of LiveAudioStreamActivity and scrolls it to the newest comment; it
 * touches views, so it is posted to the UI thread.
 */
package app.livestream.callbacks

import app.adapters.CommentAdapter
import com.zennevan.R
import com.zennevan.Utility.MaxHeightRecyclerView
import com.zennevan.livestream.ui.LiveAudioStreamActivity

class CommentListRefresher(activity: LiveAudioStreamActivity) : Runnable {

    private val activity = activity

    override fun run() {

        // An empty list does nothing, not even create the adapter. With 5 comments, the list
        // scrolls to position 4.
        if(activity.comments.size > 0) {

            // cacheKey holds the single adapter, which is built and attached on first use; later
            // runs only notify it.
            if(activity.cacheKey == null){
                activity.cacheKey = CommentAdapter(activity, activity.comments)
                (activity.getViewById(R.id.recyclerViewComments) as MaxHeightRecyclerView).adapter = activity.cacheKey
            }else
                activity.cacheKey!!.notifyDataSetChanged()

            (activity.getViewById(R.id.recyclerViewComments) as MaxHeightRecyclerView).layoutManager?.scrollToPosition(activity.comments.size - 1)
        }
    }

}
