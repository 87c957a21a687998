/*
 * Runnable that parses one page of gift history JSON into models and merges it into the activity's
 * giftItems list. Page 1 replaces the list and later pages append to it. An empty page sets
 * noMoreData, which the scroll listener checks before it asks for more. The handler then shows or
 * hides the noData text and either refreshes the existing adapter or builds and attaches a new
 * one.
 */
package app.callbacks

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.GiftHistoryAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.GiftHistoryActivity
import com.zennevan.Model.GiftHistoryModel
import com.zennevan.R
import org.json.JSONArray

class GiftHistoryResponseHandler(
    private val activity: GiftHistoryActivity, private val jsonArray: JSONArray
) : Runnable {

    override fun run() {
        val itemList: ArrayList<GiftHistoryModel> = Gson().fromJson(
            jsonArray.toString(),
            object : TypeToken<List<GiftHistoryModel?>?>() {}.type
        )

        // A single empty page ends paging, even on page 1.
        if (itemList.size <= 0) {
            activity.noMoreData = true
        }

        if (activity.pageNo == 1) {
            activity.giftItems.clear()
        }

        activity.giftItems.addAll(itemList)

        if (activity.giftItems.size > 0) {
            val noData =
                activity.findViewById<AppCompatTextView>(R.id.noData)
            noData.visibility = View.GONE

            // The existing adapter is reused only for pages after the first. Page 1 always creates
            // a new adapter, so each refresh rebinds the recycler view to it.
            if (activity.loadMoreHelper != null && activity.pageNo != 1) activity.loadMoreHelper!!.notifyDataSetChanged() else {
                activity.loadMoreHelper = GiftHistoryAdapter(activity.giftItems, activity)
                val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerView)
                recyclerView.adapter = activity.loadMoreHelper
            }
        } else {
            val noData =
                activity.findViewById<AppCompatTextView>(R.id.noData)
            noData.visibility = View.VISIBLE
        }
    }
}
