/*
 * Scroll listener that pages in more fans as the user nears the bottom of the list. On each scroll
 * it copies the layout manager's counts into the activity. When the next page is due, it sets
 * isEndReached, bumps pageNo, appends a loading row and calls loadFansList one second later.
 */
package app.callbacks

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.Model.MyFansModel
import com.zennevan.MyFansActivity
import com.zennevan.R

class MyFansScrollListener(val context: MyFansActivity): RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        context.visibleItemCount = context.layoutManager!!.childCount
        context.totalItemCount = context.layoutManager!!.itemCount
        context.firstVisibleItem = context.layoutManager!!.findFirstVisibleItemPosition()

        // isEndReached serves as the in-progress guard here, and this listener never clears it.
        if(!context.isEndReached) {
            if(!context.hasNoMoreData) {
                // Example: total 50, visible 10, first 25, pageSize 20 gives 40 <= 45, so loading
                // starts well before the last row shows.
                if(context.totalItemCount - context.visibleItemCount <= context.firstVisibleItem + context.pageSize) {
                    context.isEndReached = true
                    context.pageNo++
                    //add loading
                    context.arrayList.apply {
                        // The loading row goes only into a non-empty list, so the first page never
                        // shows one.
                        if(!isNullOrEmpty()) {
                            val loadModel = MyFansModel()
                            loadModel.setRowtype(1)
                            add(loadModel)
                            context.findViewById<RecyclerView>(R.id.recyclerView).post(MyFansRefreshTask(context))
                        }
                    }

                    Handler().postDelayed({
                        context.loadFansList()
                    }, 1000)
                }
            } else {
                println("........finished data..........")
            }
        }
    }
}
