/*
 * Runnable that keeps the activity's comment list in sync with its RecyclerView. When there are
 * comments, it shows the fading container, refreshes the adapter and scrolls to the newest
 * comment. When the list is empty, it hides the container.
 */
package app.livestream.callbacks

import android.view.View
import app.adapters.CommentAdapter
import com.bosphere.fadingedgelayout.FadingEdgeLayout
import com.zennevan.R
import com.zennevan.Utility.MaxHeightRecyclerView
import com.zennevan.livestream.ui.LiveVideoStreamActivity

class CommentsListRefresher(private val activity: LiveVideoStreamActivity) : Runnable {

    override fun run() {
        if (activity.comments.size > 0) {
            activity.findViewById<FadingEdgeLayout>(R.id.fadeRecyclerview).visibility = View.VISIBLE
            // The adapter is created and stored in activity.recorder only on the first non-empty
            // run, and later runs reuse it.
            if (activity.recorder == null) {
                activity.recorder = CommentAdapter(activity, activity.comments)
                activity.findViewById<MaxHeightRecyclerView>(R.id.recyclerViewComments).adapter = activity.recorder
            } else {
                activity.recorder!!.notifyDataSetChanged()
            }
            // The last index is size - 1, so five comments scroll to position 4.
            activity.findViewById<MaxHeightRecyclerView>(R.id.recyclerViewComments)!!.layoutManager?.scrollToPosition(activity.comments.size - 1)
        } else
            activity.findViewById<FadingEdgeLayout>(R.id.fadeRecyclerview).visibility = View.GONE
    }
}
