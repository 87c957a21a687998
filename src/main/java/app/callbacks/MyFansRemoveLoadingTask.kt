/*
 * Runnable that drops a trailing loading row from the fans list, then refreshes the adapter.
 */
package app.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.zennevan.MyFansActivity
import com.zennevan.R

class MyFansRemoveLoadingTask(val context: MyFansActivity): Runnable {

    override fun run() {
        // Only the last row is checked, and rowType 1 marks the loading placeholder that
        // MyFansScrollListener appends; the size check skips an empty list before the index
        // lookup.
        if(context.arrayList.size > 0 && context.arrayList[context.arrayList.size - 1].rowType == 1) {
            context.arrayList.removeAt(context.arrayList.size - 1)
            if(context.adapter != null) {
                context.findViewById<RecyclerView>(R.id.recyclerView).post {
                    context.adapter?.apply {
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
