/*
 * A bottom sheet listing join requests for a live stream, hosted by LiveVideoStreamActivity or
 * LiveAudioStreamActivity. onCreate sets up the list and asks the host activity for requests.
 * Pages arrive through addJoinRequests, and scrolling near the end asks the host for the next
 * page. The scroll listener and the page loading share the paging state pageNumber, isLoading and
 * isLastPage. Accept and reject taps go to subclass hooks, and removeJoinRequest drops an entry.
 */
package app.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.JoinRequestAdapter
import app.callbacks.listeners.RecyclerItemListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zennevan.Model.JoinRequestModel
import com.zennevan.R
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import com.zennevan.livestream.ui.LiveVideoStreamActivity

abstract class StreamState(context: Activity, theme:Int): BottomSheetDialog(context, theme),
    RecyclerItemListener {

    var layoutManager: LinearLayoutManager? = null
    var totalItemCount = 0
    var lastVisibleItem:Int = 0
    /**
     * A next page is requested once the last visible position is within this many items of the end
     * of the list.
     */
    var visibleThreshold:Int = 15
    /**
     * Set when a next-page fetch is triggered; while it is true, scrolling triggers no further
     * fetches.
     */
    var isLoading = false
    var isLastPage = false
    var adapter: JoinRequestAdapter?=null
    /**
     * Page counter starting at 1: page 1 replaces the list and binds a new adapter, while higher
     * pages append to it.
     */
    var pageNumber=1



    var joinRequests=ArrayList<JoinRequestModel>()
    var activity: Activity?

    init {
        activity=context
    }

    /**
     * Removes the first entry equal to the given model. When the list becomes empty, the no-data
     * text takes the list's place. The view changes are posted to the UI thread.
     */
    fun removeJoinRequest(joinRequestModel: JoinRequestModel){
        joinRequests.remove(joinRequestModel)
        activity?.runOnUiThread({
            adapter?.notifyDataSetChanged()
            if(joinRequests.size==0) {
                findViewById<TextView>(R.id.nodata).visibility=View.VISIBLE
                findViewById<RecyclerView>(R.id.recyclerView).visibility= View.GONE
            }
        })
    }


    /**
     * Does nothing while the list is empty.
     */
    fun refreshAdapter(){
        if(joinRequests.size>0) {
            // The first page binds a new adapter. Later pages reuse the existing adapter over the
            // same list.
            if (adapter == null || pageNumber == 1) {
                adapter = JoinRequestAdapter(activity!!, joinRequests, this)
                findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            } else {
                adapter?.notifyDataSetChanged()
            }
        }
    }


    /**
     * Page 1 clears the list on the calling thread. The new items are then appended on the UI
     * thread, where the progress bar is hidden and the adapter refreshed.
     */
    fun addJoinRequests(list:ArrayList<JoinRequestModel>){
        if(pageNumber==1)
            joinRequests.clear()
        activity?.runOnUiThread({
            findViewById<ProgressBar>(R.id.progresBar).visibility= View.GONE
            joinRequests.addAll(list)
            refreshAdapter()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_for_live_stream_request)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutManager= LinearLayoutManager(activity)
        layoutManager?.orientation=LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager=layoutManager
        // An adapter is bound here only if requests are already held. Any host that is not
        // LiveVideoStreamActivity is cast to LiveAudioStreamActivity, so the sheet must be opened
        // from one of the two.
        refreshAdapter()
        if(activity is LiveVideoStreamActivity){
            (activity as LiveVideoStreamActivity).getStreamingRequests()
        }else{
            (activity as LiveAudioStreamActivity).getStreamingRequests()
        }

        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalItemCount = layoutManager!!.itemCount
                val visibleItemCount = layoutManager!!.childCount
                val firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()

                lastVisibleItem = layoutManager!!.findLastVisibleItemPosition()
                // Only a downward scroll counts, and only while no fetch is running and more pages
                // remain. Example: with 20 items, last visible position 5 and threshold 15, 20 <=
                // 5 + 15 holds, so page 2 is requested.
                if (!isLoading && !isLastPage) {
                    if (dy > 0) {
                        if (totalItemCount <= lastVisibleItem + visibleThreshold) {
                            isLoading = true
                            pageNumber = pageNumber + 1
                            activity?.runOnUiThread({
                                findViewById<ProgressBar>(R.id.progresBar).visibility=View.VISIBLE
                            })
                            // The fetch runs 200 ms later on the looper of the thread that created
                            // the Handler. It is skipped if isLastPage was set in the meantime.
                            Handler().postDelayed({
                                if(!isLastPage) {
                                    if(activity is LiveVideoStreamActivity){
                                        (activity as LiveVideoStreamActivity).getStreamingRequests()
                                    }else{
                                        (activity as LiveAudioStreamActivity).getStreamingRequests()
                                    }
                                }
                            }, 200)
                        }
                    }
                }
            }
        })

    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The clicked item's data is cast to JoinRequestModel. Accept dismisses the sheet before
     * calling acceptRequest; reject leaves the sheet open. Clicks on any other view id are
     * ignored.
     */
    override fun onItemDataClick(view: View, position: Int, data: Any) {
        var data=data as JoinRequestModel
        when(view.id){
            R.id.imgAccept->{
                dismiss()
                acceptRequest(data)
            }
            R.id.imgClose->{
                rejectRequest(data)
            }
        }
    }

    abstract fun acceptRequest(data: JoinRequestModel)
    abstract fun rejectRequest(data: JoinRequestModel)
    fun onItemLongClick(view: View, position: Int) {

    }


}
