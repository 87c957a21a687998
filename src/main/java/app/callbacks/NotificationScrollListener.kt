/*
 * Scroll listener that pages in more notifications as the user nears the bottom of the list. Each
 * scroll copies the layout manager's counts into the activity. When the next page is due and no
 * load is running, it sets isLoadingMore, bumps pageNo, appends a loading row and calls
 * loadNotifications one second later.
 */
package app.callbacks

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.Model.NotificationModel
import com.zennevan.NotificationActivity
import com.zennevan.R

class NotificationScrollListener(val context: NotificationActivity): RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        context.visibleItemCount = context.layoutManager!!.getChildCount()
        context.totalItemCount = context.layoutManager!!.getItemCount()
        context.firstVisibleItem = context.layoutManager!!.findFirstVisibleItemPosition()

        // isLoadingMore blocks repeat triggers while a page is pending; isEndReached below stops
        // paging once set, and this listener never sets it itself.
        if(!context.isLoadingMore) {
            if(!context.isEndReached) {
                if(context.totalItemCount - context.visibleItemCount <= context.firstVisibleItem + context.pageSize) {
                    context.isLoadingMore = true
                    context.pageNo++
                    //add loading
                    context.notificationList?.apply {
                        if(!isNullOrEmpty()) {
                            val loadModel = NotificationModel()
                            loadModel.setRowtype(1)
                            add(loadModel)
                            context.findViewById<RecyclerView>(R.id.recyclerView).post(NotificationRefreshTask(context))
                        }
                    }

                    Handler().postDelayed({
                        context.loadNotifications()
                    }, 1000)
                }
            } else {
                println("........finished data..........")
            }
        }
    }
}
