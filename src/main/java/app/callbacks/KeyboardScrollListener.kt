/*
 * Scrolls the chat list when the soft keyboard opens. On each global layout pass, it compares the
 * root view's height with the window's visible frame. Once the gap reaches the dp threshold, it
 * reads the first and last visible positions from the activity's layout manager and may
 * smooth-scroll the chat RecyclerView. Any exception raised during the scroll logic is caught and
 * printed.
 */
package app.callbacks

import android.graphics.Rect
import android.util.TypedValue
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.ChatActivity
import com.zennevan.R

class KeyboardScrollListener internal constructor(
    private val activity: ChatActivity
) : ViewTreeObserver.OnGlobalLayoutListener {

    private val thresholdDp = 148
    /**
     * One Rect is reused across layout passes and filled again by getWindowVisibleDisplayFrame
     * each time.
     */
    private val visibleFrame = Rect()

    override fun onGlobalLayout() {
        val rootLayout = activity.findViewById<ConstraintLayout>(R.id.mainLayout)
        val metrics = rootLayout.resources.displayMetrics
        // Converts the dp threshold to pixels. At density 2.0, 148 dp becomes 296 px.
        val threshold = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            thresholdDp.toFloat(),
            metrics
        ).toInt()

        rootLayout.getWindowVisibleDisplayFrame(visibleFrame)
        // For example, a 2000 px root with a visible frame from 0 to 1200 gives a heightDiff of
        // 800, which passes a 296 px threshold.
        val heightDiff = rootLayout.rootView.height - (visibleFrame.bottom - visibleFrame.top)

        // The soft keyboard counts as shown once the visible frame shrinks by at least thresholdDp
        if (heightDiff < threshold) return

        try {
            val firstVisible = activity.layoutManager?.findFirstVisibleItemPosition()
            val lastVisible = activity.layoutManager?.findLastVisibleItemPosition()
            // If layoutManager is null, lastVisible is null, so ?.minus never evaluates
            // firstVisible!!, and the null check below returns.
            val currentScrollPosition = lastVisible?.minus(firstVisible!!)
            if (firstVisible == null) return

            // The condition holds when last equals twice first. For example, first 3 and last 6
            // gives 3 - 3 = 0, so the scroll target is always position 0.
            if (firstVisible - currentScrollPosition!! == 0) {
                activity.findViewById<RecyclerView>(R.id.rvChat)
                    ?.smoothScrollToPosition(firstVisible - currentScrollPosition)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
