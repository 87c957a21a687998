/*
 * Parses one page of coin history from a JSONArray into the activity's coinHistoryList, then
 * refreshes the list UI. Page 1 replaces the list's contents and later pages are appended. An
 * empty page sets hasNoMore. It reads pageNo from the activity, so the activity must set pageNo
 * before this runs.
 */
package app.callbacks

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.CoinsHistoryActivity
import com.zennevan.Model.CoinHistoryModel
import com.zennevan.R
import app.adapters.CoinHistoryAdapter
import org.json.JSONArray

class CoinHistoryUpdater(
    private val activity: CoinsHistoryActivity,
    private val array: JSONArray
) : Runnable {

    /**
     * The anonymous subclass keeps the generic List<CoinHistoryModel> type at runtime so Gson can
     * build the elements.
     */
    class CoinHistoryListType : TypeToken<List<CoinHistoryModel>>()

    override fun run() {
        val list = Gson().fromJson<ArrayList<CoinHistoryModel>>(array.toString(), CoinHistoryListType().type)
        /**
         * An empty page marks the end of paging. For example, page 3 returning [] sets hasNoMore
         * and leaves the existing rows in place.
         */
        if (list.size <= 0) {
            activity.hasNoMore = true
        }
        /**
         * Page 1 clears the list first, so a reload does not duplicate rows already shown.
         */
        if (activity.pageNo == 1) {
            activity.coinHistoryList.clear()
        }
        activity.coinHistoryList.addAll(list)

        if (activity.coinHistoryList.size > 0) {
            activity.findViewById<AppCompatTextView>(R.id.noData).visibility = View.GONE
            // Later pages only notify the existing adapter. Page 1, or a missing adapter, builds a
            // new adapter over the same list and attaches it.
            if (activity.adapter != null && activity.pageNo != 1) {
                activity.adapter?.notifyDataSetChanged()
            } else {
                activity.adapter = CoinHistoryAdapter(activity.coinHistoryList, activity)
                activity.findViewById<RecyclerView>(R.id.recyclerView).adapter = activity.adapter
            }
        } else {
            // The no-data view appears only when the combined list is empty, not just when the
            // current page is empty.
            activity.findViewById<AppCompatTextView>(R.id.noData).visibility = View.VISIBLE
        }
    }
}
