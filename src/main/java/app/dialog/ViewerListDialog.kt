/*
 * Bottom sheet listing live-stream viewers with paged loading. onCreate reads the stored login to
 * decide whether the user is the streamer, sets up a vertical list and asks the listener for page
 * 1. Scrolling near the end raises the page and asks for it after 200 ms. The host returns results
 * through addViewers, which clears the list on page 1, appends, and builds the adapter on first
 * use. Row clicks arrive through RecyclerItemListener and are forwarded to StreamEventListener.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BaseActivity
import app.adapters.ViewersAdapter
import app.callbacks.listeners.RecyclerItemListener
import app.util.SharedPreferenceUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LiveStreamViewersModel
import com.zennevan.Model.LoginResponse
import com.zennevan.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.dialog_for_livestream_viewers.*

class ViewerListDialog(
    private val context: BaseActivity,
    theme: Int,
    list: ArrayList<LiveStreamViewersModel>,
    private val streamerId: String,
    private val isHost: Boolean,
    private val listener: StreamEventListener
) : BottomSheetDialog(context, theme), RecyclerItemListener {

    interface StreamEventListener {
        fun onBlockClicked(viewer: LiveStreamViewersModel)
        fun onReportClicked(viewer: LiveStreamViewersModel)
        fun onSendRequestClicked(viewer: LiveStreamViewersModel)
        fun onFollowToggled(followId: String, viewer: LiveStreamViewersModel)
        fun onLoadMore(page: Int)
    }

    // The TypeToken subclass gives Gson the LoginResponse type to deserialize the stored JSON
    // into.
    class LoginResponseTypeToken : TypeToken<LoginResponse>()

    companion object {
        const val INITIAL_OFFSET = 0
    }

    private var loginResponse: LoginResponse? = null
    private var isCurrentUser = false
    private var adapter: ViewersAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    // This holds the caller's list object, so clear and addAll here also change the caller's list.
    private var viewers: ArrayList<LiveStreamViewersModel> = list
    // A load triggers when the last visible position is within this many items of the total count.
    private var visibleThreshold = 3
    private var page = 1
    private var lastVisibleItem = 0
    private var firstVisibleItem = 0
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.setDimAmount(0.0f)
        setContentView(R.layout.dialog_for_livestream_viewers)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val userData = SharedPreferenceUtils.getInstance(context).getString("userData", "")
        loginResponse = Gson().fromJson<LoginResponse>(userData, LoginResponseTypeToken().getType())
        // Trimmed stored user id compared with streamerId; when loginResponse is null the safe
        // call compares the text "null".
        isCurrentUser = loginResponse?.userId.toString().trim() == streamerId
        layoutManager = LinearLayoutManager(context)
        layoutManager!!.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        // The first page is requested at once, and the list stays empty until the host calls
        // addViewers.
        listener.onLoadMore(page)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // firstVisibleItem receives the total item count here, which the check below
                // compares with the last visible position.
                firstVisibleItem = layoutManager!!.itemCount
                layoutManager!!.childCount
                layoutManager!!.findFirstVisibleItemPosition()
                lastVisibleItem = layoutManager!!.findLastVisibleItemPosition()
                // Request the next page once the end of the list comes into view
                if (!isLoading && dy > 0 && firstVisibleItem <= lastVisibleItem + visibleThreshold) {
                    // Example: 20 items and last visible position 17 give 20 <= 20, so page goes
                    // from 1 to 2. isLoading then blocks repeat requests until addViewers resets
                    // it.
                    isLoading = true
                    page++
                    context?.runOnUiThread {
                        progresBar.visibility = View.VISIBLE
                    }
                    // Handler() binds to the current thread's looper, so onLoadMore runs there 200
                    // ms later.
                    Handler().postDelayed({
                        listener.onLoadMore(page)
                    }, 200)
                }
            }
        })
    }

    fun addViewers(list: ArrayList<LiveStreamViewersModel>) {
        // Page 1 results replace the list instead of appending. The clear runs on the caller's
        // thread, before the posted append.
        if (page == 1) {
            viewers!!.clear()
        }
        context?.runOnUiThread {
            viewers!!.addAll(list)
            // An empty page leaves isLoading true, so scrolling requests no further pages.
            isLoading = list.isEmpty()
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            } else {
                // The adapter is built on the first call with this dialog as its item listener;
                // later calls only notify it of changes.
                adapter = ViewersAdapter(context, viewers, isCurrentUser, isHost, this)
                recyclerView.adapter = adapter
            }
        }
    }

    override fun onItemDataClick(view: View, position: Int, data: Any) {
        // Rows pass a String. For the follow button, that same string is forwarded as followId.
        val action = data as String
        // Report and block close the sheet after notifying; a follow toggle leaves it open.
        if (action == "reportClicked") {
            listener.onReportClicked(viewers[position])
            dismiss()
        } else if (action == "blockClicked") {
            listener.onBlockClicked(viewers[position])
            dismiss()
        }
        if (view.id == R.id.followunfollow) {
            listener.onFollowToggled(action, viewers[position])
        }
    }

    override fun onItemClick(view: View, position: Int) {
        if (view.id == R.id.sendRequest) {
            // Here the sheet closes before the listener is notified.
            dismiss()
            listener.onSendRequestClicked(viewers[position])
        }
    }

    // The host calls this once a page has arrived, because nothing in this dialog hides the
    // spinner.
    fun hideProgressBar() {
        progresBar.visibility = View.GONE
    }
}
