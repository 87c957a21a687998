/*
 * Shows a two-column grid of streams loaded page by page through socketManager, with an advert
 * ViewPager above it that a Timer advances, and opens the vertical stream viewer when an entry is
 * tapped. Requests go out through emit with this fragment as listener, and replies arrive in
 * onMessageReceived, which switches on method_name and moves list and view changes onto the UI
 * thread. The paging fields are shared between the scroll listener and the homeScreen reply: the
 * listener raises pageNo and sets loadingMore, and the reply clears it. resetPaging must run
 * before page one is loaded again. A tap first makes sure the user has a phone number or email,
 * running a code-verification dialog flow otherwise, then refreshes the profile and joins.
 */
package app.broadcasters

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.zennevan.DashBoardActivity
import com.zennevan.Model.HomeStreamResponseModel
import com.zennevan.Model.LoginResponse
import com.zennevan.R
import com.zennevan.VideoStreamViewPagerVerticalActivity
import app.callbacks.BaseActivity
import app.base.BaseFragment
import app.listeners.BadgeCountListener
import app.callbacks.listeners.RecyclerItemListener
import app.adapters.AdvertPagerAdapter
import app.adapters.BroadcasterAdapter
import app.dialog.ContactVerifyDialog
import app.dialog.LoginRewardDialog
import app.dialog.OtpVerifyDialog
import app.util.SharedPreferenceUtils
import app.util.Utils
import app.util2.TextHelper
import org.json.JSONObject
import java.util.ArrayList
import java.util.Timer

/**
 * BroadcasterAdapter gets this fragment as its RecyclerItemListener, so taps on grid cells come
 * back through onItemDataClick.
 */
class BroadcasterFragment2 : BaseFragment(), RecyclerItemListener {

    /**
     * Set in onAttach. While it is null, every UI step of reply handling is skipped, because all
     * of them go through hostActivity?.runOnUiThread.
     */
    var hostActivity: BaseActivity? = null
    /**
     * Filled by homeScreen replies and passed to the viewer activity. While a page is loading it
     * can hold one extra row with id -11 after the real entries.
     */
    var streamList: ArrayList<HomeStreamResponseModel> = ArrayList()
    var broadcasterAdapter: BroadcasterAdapter? = null
    var layoutManager: GridLayoutManager? = null
    /**
     * Copied from the server's total_count. The scroll listener loads more only while
     * streamList.size is below it, so it stays at zero and blocks paging until a reply carries
     * total_count.
     */
    var totalCount: Int = 0
    var firstVisibleItem: Int = 0
    var lastVisibleItem: Int = 0

    var loadingMore = false
    var noMoreData = false
    var pageNo: Int = 1
    /**
     * Stays -1 until onItemDataClick sets it. joinStream indexes streamList with it, so joinStream
     * must run only after a click.
     */
    var selectedPosition = -1
    var loginResponse: LoginResponse? = null
    var rootView: View? = null
    /**
     * This many rows of margin before the end of the list trigger the next page request; see the
     * worked example in setupInfiniteScroll.
     */
    var loadMoreThreshold = 10
    /**
     * Drives the advert pager. It is created in onViewCreated and cancelled in onDestroyView.
     */
    var refreshTimer: Timer? = null
    var badgeCountListener: BadgeCountListener? = null
    /**
     * Set just before the viewer is opened, so the next onResume reloads page one and then clears
     * the flag.
     */
    var resumeRefresh: Boolean = false
    var maxRetryCount = 7
    /**
     * Kept so that a later setupInfiniteScroll call can remove the listener it added earlier.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BaseActivity; any other activity makes this cast throw
        // ClassCastException.
        hostActivity = context as BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_broadcasters, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the timer and the receiver registration made in onViewCreated. Without this, the
        // timer thread and the receiver would outlive the view.
        refreshTimer?.cancel()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(notificationReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Returns when the view was never inflated, so nothing below touches missing views.
        if (rootView == null)
            return

        // Only true after a stream was opened. It reloads from page one with a fresh scroll
        // listener, and only when a streaming type is known.
        if (resumeRefresh) {
            streamingType?.let {
                resetPaging()
                loadStreams(it)
                setupInfiniteScroll()
            }
            resumeRefresh = false
        }

        // UnreadCountTask2 runs 100 ms later on this thread's Looper, on every resume.
        Handler().postDelayed(UnreadCountTask2(this),100)
    }

    /**
     * Each local broadcast with the onNotificationReceived action schedules the same
     * UnreadCountTask2 that onResume schedules.
     */
    var notificationReceiver: BroadcastReceiver = object :BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            Handler().postDelayed(UnreadCountTask2(this@BroadcasterFragment2),100)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (rootView == null)
            return

        // Registered once per view creation and unregistered in onDestroyView, so the two calls
        // stay paired.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(notificationReceiver, IntentFilter("onNotificationReceived"))

        // Two columns, vertical, not reversed. The scroll listener reads this same layoutManager.
        layoutManager = GridLayoutManager(requireActivity(), 2, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        val sharedPreferences = SharedPreferenceUtils.getInstance(requireActivity())
        val response = sharedPreferences.getString("userData", "")
        // Read from the userData preference. loginResponse is nullable, and later reads use ?. on
        // it.
        loginResponse = Gson().fromJson(response, UserDataTypeToken().type)

        // The spinner is turned off at once rather than after the reply. The list reloads only
        // when streamingType is non-null.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshPopularBroadcaster).setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.refreshPopularBroadcaster).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshPopularBroadcaster).setRefreshing(false)
            }

            streamingType?.let {
                // checkLoginReward is sent first, then paging is reset so that loadStreams asks
                // for page one and its reply clears the list.
                checkLoginReward()
                resetPaging()
                loadStreams(it)
                setupInfiniteScroll()
            }
        })

        val pagerAdapter = AdvertPagerAdapter(requireActivity())
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = pagerAdapter

        // Created on the main thread, so the Handler is bound to the main Looper even though the
        // Timer runs on its own thread.
        val handler = Handler()
        val Update = ViewPagerAdvanceRunnable(this)
        requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(ViewPagerPageChangeListener(this))
        refreshTimer = Timer()
        // First run after 500 ms, then every 3000 ms, until onDestroyView cancels the timer.
        refreshTimer!!.schedule(DelayedPostTask(handler, Update), 500, 3000)

    }

    /**
     * Called before each full reload. Clearing noMoreData and loadingMore lets the scroll listener
     * fetch pages again after an earlier empty page or an unanswered request.
     */
    fun resetPaging() {
        pageNo = 1
        noMoreData = false
        loadingMore = false
    }

    var spareCounter = 0
    /**
     * Taken from HomeFragment.currentFilter once, when this fragment is constructed.
     */
    var streamingType: String? = HomeFragment.currentFilter

    /**
     * Stores type so that the delayed load in the scroll listener can reuse it. The request body
     * has type set to "1" and pageNo under page_no.
     */
    fun loadStreams(type: String) {
        streamingType = type
        val jsonObject: JSONObject = TextHelper.newJsonPair("type", "1")
        TextHelper.appendIntToJson(TextHelper.newBuilderFrom(""), pageNo, jsonObject, "page_no")
        // The fourth argument is true only for page one. The reply comes back as method_name
        // homeScreen.
        socketManager?.emit("homeScreen", "response", jsonObject, pageNo == 1, false, this)
    }

    fun checkLoginReward() {
        // Sends an empty body. The reply shows a reward dialog only if it carries login_day and
        // reward_coins.
        socketManager?.emit("checkLoginReward", "response", JSONObject(), false, false, this)
    }

    fun setupInfiniteScroll() {
        // Returns without adding a listener when the fragment is not visible, so paging stays off
        // until the next refresh or resume.
        if (!isVisible)
            return
        // The listener from an earlier call is removed first, so only one is registered.
        val streamsView = view?.findViewById<RecyclerView>(R.id.recyclerView)
        scrollListener?.let { streamsView?.removeOnScrollListener(it) }
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example with threshold 10: 30 items, 8 children and first visible position 12
                // give 30 - 8 = 22 <= 12 + 10, so the next page is requested. With position 11, 22
                // <= 21 fails.
                firstVisibleItem = layoutManager!!.getChildCount()
                totalItemCount = layoutManager!!.getItemCount()
                lastVisibleItem = layoutManager!!.findFirstVisibleItemPosition()
                if (!loadingMore) {
                    if (streamList.size < totalCount) {
                        if (!noMoreData) {
                            if (totalItemCount - firstVisibleItem <= lastVisibleItem + loadMoreThreshold) {
                                // Set before pageNo++ so later onScrolled calls skip this block
                                // instead of requesting the same page again. It is cleared when
                                // the homeScreen reply is handled, or by resetPaging.
                                loadingMore = true
                                pageNo++
                                if (streamList.size > 0) {
                                    // extra row with id -11 shown while the next page loads
                                    streamList.add(HomeStreamResponseModel(-11, -11, "", "", 0, 0,
                                            0.0, 0.0, "", "", 0, "", "", "", "", "", 0, 0,0.0,1))
                                    // The adapter refresh is posted to the RecyclerView instead of
                                    // run here, so it happens after this onScrolled callback
                                    // returns, not during it.
                                    requireView().findViewById<RecyclerView>(R.id.recyclerView).post(RefreshAdapterTask(this@BroadcasterFragment2))
                                }
                                // Runs after one second and reads streamingType at that moment.
                                // The pageNo sent is the value already raised above.
                                Handler().postDelayed({ loadStreams(streamingType!!) }, 1000)
                            }
                        } else
                            println("........finished data..........")
                    }
                }
            }

        }
        streamsView?.addOnScrollListener(scrollListener!!)
    }

    fun joinStream() {
        // A user cannot join a stream whose user_id equals their own userId. When loginResponse is
        // null, the comparison against null lets the join go ahead.
        if (loginResponse?.userId != streamList[selectedPosition].user_id) {
            val intent = Intent(context, VideoStreamViewPagerVerticalActivity::class.java)
            // The viewer gets the whole list, the tapped index and the current page and type, so
            // it can page through streams on its own.
            intent.putParcelableArrayListExtra("streamData", streamList)
            intent.putExtra("streamPosition", selectedPosition)
            intent.putExtra("page_no", pageNo)
            intent.putExtra("type", "1")
            hostActivity?.startActivity(intent)
        } else {
            Toast.makeText(requireContext(), "You can not join this stream", Toast.LENGTH_SHORT).show()
        }
    }

    var pendingEmail: String = ""

    /**
     * Reads userData again on every tap, so a profile saved by ResponseTask after verification is
     * picked up here.
     */
    override fun onItemDataClick(view: View, position: Int, data: Any) {

        val sharedPreferences = SharedPreferenceUtils.getInstance(requireActivity())
        val response = sharedPreferences.getString("userData", "")
        loginResponse = Gson().fromJson(response, LoginResponseTypeToken().type)

        // Taps are ignored while a page request is pending, because streamList may then end with
        // the -11 row.
        if (loadingMore)
            return

        // On DashBoardActivity, a failed checkGoLivePermissions(false) stops the tap. Other hosts
        // skip this check.
        if (hostActivity is DashBoardActivity && !(hostActivity as DashBoardActivity).checkGoLivePermissions(false)) {
            return
        }

        // Throws ClassCastException if the adapter passes anything other than a
        // HomeStreamResponseModel.
        data as HomeStreamResponseModel

        selectedPosition = position

        // Either a phone number or an email is enough to join directly. Only when both are null
        // does the verification dialog appear.
        if (loginResponse?.phoneNumber != null || loginResponse?.email != null) {
            resumeRefresh = true
            joinStream()
        } else {
            // Skipping joins at once. The email and phone choices send requests whose replies open
            // an OtpVerifyDialog in onMessageReceived.
            val contactVerifyDialog: ContactVerifyDialog = object : ContactVerifyDialog(requireActivity(), true) {
                override fun onSkipped() {
                    resumeRefresh = true
                    joinStream()
                }

                override fun onEmailSubmitted(email: String) {
                    // Kept because the checkEmail reply does not carry the address back, and the
                    // OtpVerifyDialog opened from that reply needs it.
                    pendingEmail = email
                    val jsonObject: JSONObject = TextHelper.newJsonPairs("email", email, "flag", "2")
                    socketManager?.emit("checkEmail", "response", jsonObject, true, false, this@BroadcasterFragment2)
                }

                override fun onPhoneSubmitted(mobile: String, countryCode: String) {
                    val jsonObject = JSONObject()
                    jsonObject.put("country_code", countryCode)
                    // The number goes through Utils.removeLeadingZero before sending, and the
                    // country code goes in its own field.
                    jsonObject.put("phone_number", Utils.removeLeadingZero(mobile))
                    socketManager?.emit("changePhoneNumber", "response", jsonObject, true, false, this@BroadcasterFragment2)
                }
            }
            contactVerifyDialog.setCancelable(true)
            contactVerifyDialog.show()
        }
    }

    var totalItemCount = 0
    var otpDialog: OtpVerifyDialog? = null

    /**
     * Handles the replies to every emit from this fragment. The code and method_name fields are
     * read for each reply before the branch is chosen.
     */
    override fun onMessageReceived(response: String, responseTag: String) {
        val jsonObject = JSONObject(response)
        val code = jsonObject.getInt("code")
        val tags = jsonObject.getString("method_name")
        when (tags) {
            "checkLoginReward" -> {
                // Dialogs and toasts need the UI thread, and this branch and the branches below it
                // may run on another thread.
                hostActivity?.runOnUiThread {
                    if (jsonObject.has("data")) {
                        val objData = jsonObject.getJSONObject("data")
                        if (objData.has("login_day") && objData.has("reward_coins")) {
                            if (isVisible) {
                                // Shown only while visible. login_day and reward_coins are read as
                                // ints and passed to the dialog as strings.
                                val contactVerifyDialog: LoginRewardDialog = object : LoginRewardDialog(requireActivity(), objData.getInt("login_day").toString(), objData.getInt("reward_coins").toString()) {
                                    override fun onClaimReward(loginDay: String) {
                                        val jsonObject1 = JSONObject()
                                        jsonObject1.put("login_day", loginDay)
                                        // The claim reply only shows its message in a toast.
                                        socketManager?.emit("claimLoginReward", "response", jsonObject1, false, false, this@BroadcasterFragment2)
                                    }
                                }
                                contactVerifyDialog.setCancelable(true)
                                contactVerifyDialog.show()
                            }
                        }
                    }
                }
            }

            "claimLoginReward" -> {
                hostActivity?.runOnUiThread {
                    context?.let { Toast.makeText(it, jsonObject.getString("message"), Toast.LENGTH_SHORT).show() }
                }
            }

            "getProfile" -> {
                if (code == 1)
                // Only a successful profile is stored. ResponseTask mode 1 updates loginResponse
                // and, when the fragment is visible, the saved userData.
                hostActivity?.runOnUiThread(ResponseTask(1, this, jsonObject))
            }

            "checkEmail" -> {
                hostActivity?.runOnUiThread {
                    // A code of 0 shows the server's message. Any other code opens the email code
                    // dialog for pendingEmail.
                    if (code == 0) {
                        Toast.makeText(requireActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                    } else { //send otp on email.
                        Toast.makeText(requireActivity(), "Verification code sent successfully", Toast.LENGTH_SHORT).show()
                        if (isVisible) {
                            otpDialog = object : OtpVerifyDialog(requireActivity(), "", "", "",true, pendingEmail) {
                                override fun onOtpConfirmed(mobile: String, countryCode: String, otp: String) {
                                }

                                override fun onEmailConfirmed(email: String, emailVCode: String) {
                                    val jsonObject1 = JSONObject()
                                    jsonObject1.put("email", email)
                                    jsonObject1.put("email_verification_code", emailVCode)
                                    // A verifyEmail reply with code 1 closes the dialog, refreshes
                                    // the profile and joins the selected stream.
                                    socketManager?.emit("verifyEmail", "response", jsonObject1, true, false, this@BroadcasterFragment2)
                                }

                                override fun onCancel() {
                                }
                            }
                            otpDialog!!.setCancelable(true)
                            otpDialog!!.show()
                        }
                    }
                }
            }

            "verifyEmail" -> {
                hostActivity?.runOnUiThread {
                    Toast.makeText(requireActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                    // Any code other than 1 leaves the dialog open, so the user can enter the code
                    // again.
                    if (code == 1) {
                        otpDialog?.let {
                            if (it.isShowing)
                                it.dismiss()
                        }
                        getProfile(this)
                        // joinStream runs 500 ms later whether or not the getProfile reply has
                        // arrived by then.
                        Handler().postDelayed({
                            resumeRefresh = true
                            joinStream()
                        }, 500)
                    }
                }
            }

            "changePhoneNumber" -> {
                hostActivity?.runOnUiThread {
                    Toast.makeText(requireActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                    if (code == 1) {
                        val data = jsonObject.getJSONObject("data")
                        if (isVisible) {
                            // The otp, country_code and phone_number fields all come from the
                            // server's data and go into the dialog.
                            otpDialog = object : OtpVerifyDialog(requireActivity(), data.getString("otp"), data.getString("country_code"), data.getString("phone_number"), false, "") {
                                override fun onOtpConfirmed(mobile: String, countryCode: String, otp: String) {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("country_code", countryCode)
                                    TextHelper.putEncodedPair(mobile, jsonObject, "phone_number", "otp", otp)
                                    socketManager?.emit("verifyOTPForPhoneNumberChange", "response", jsonObject, true, false, this@BroadcasterFragment2)
                                }

                                override fun onCancel() {
                                }

                                override fun onEmailConfirmed(email: String, emailVCode: String) {
                                }
                            }
                            otpDialog!!.setCancelable(true)
                            otpDialog!!.show()
                        }
                    }
                }
            }

            "verifyOTPForPhoneNumberChange" -> {
                hostActivity?.runOnUiThread {
                    Toast.makeText(requireActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                    otpDialog?.let {
                        // As with verifyEmail, success closes the dialog, fetches the profile and
                        // joins after 500 ms.
                        if (code == 1) {
                            if (it.isShowing)
                                it.dismiss()
                        }
                    }
                    if (code == 1) {
                        getProfile(this)
                        Handler().postDelayed({
                            resumeRefresh = true
                            joinStream()
                        }, 500)
                    }
                }
            }

            "getUnreadNotificationChatCounts" -> {
                hostActivity?.runOnUiThread {
                    if (code == 1) {
                        if (jsonObject.has("data")) {
                            val jsonObject1 = jsonObject.getJSONObject("data")
                            // The notification badge goes through badgeCountListener, which is
                            // never assigned here. The chat badge updates only when the host is a
                            // DashBoardActivity.
                            badgeCountListener?.updateNotificationBadge(jsonObject1.getInt("unread_notifications"))
                            if (hostActivity != null && hostActivity is DashBoardActivity)
                            (hostActivity as DashBoardActivity).updateChatBadge(jsonObject1.getInt("unread_chat_messages"))
                        }
                    }
                }
            }

            "homeScreen" -> {
                // Queued on the UI thread ahead of the list update below, so LoadingRowRemover
                // runs before streamList is changed.
                hostActivity?.runOnUiThread(LoadingRowRemover(this))
                // If the code is not 1 or data is missing, the else branch only clears
                // loadingMore, and pageNo keeps the value it was raised to.
                if (code == 1 && jsonObject.has("data")) {
                    // The list is parsed on the thread that delivered the response. streamList
                    // and the views are changed on the UI thread.
                    val list: ArrayList<HomeStreamResponseModel> = Gson().fromJson(TextHelper.getNestedJsonArrayString(jsonObject, "data", "streamings"), StreamListTypeToken().type)
                    // total_count is read as a string and converted with toInt, which throws
                    // NumberFormatException if the text is not a number.
                    if (jsonObject.getJSONObject("data").has("total_count"))
                        totalCount = jsonObject.getJSONObject("data").getString("total_count").toInt()
                    hostActivity?.runOnUiThread {
                        // A reply to page one replaces the list, for example after a refresh.
                        // Replies for higher pages are appended.
                        if (pageNo == 1)
                            streamList.clear()
                        if (list.isNotEmpty()) {
                            streamList.addAll(list)
                        } else {
                            // An empty page stops scroll paging until resetPaging clears this
                            // flag.
                            noMoreData = true
                        }
                        // Cleared before the visibility check, so paging can continue even if the
                        // reply arrives while the fragment is hidden.
                        loadingMore = false
                        if (isVisible) {
                            if (streamList.size > 0) {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.noData).visibility = View.GONE
                            loadingMore = false
                            if (streamList.size > 0) {
                                // The adapter is built from the first non-empty reply. Later
                                // replies only call notifyDataSetChanged on that adapter.
                                if (broadcasterAdapter == null) {
                                    broadcasterAdapter = BroadcasterAdapter(requireActivity(), streamList, this@BroadcasterFragment2, false)
                                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = broadcasterAdapter
                                } else {
                                    broadcasterAdapter!!.notifyDataSetChanged()
                                }
                            }
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            requireView().findViewById<AppCompatTextView>(R.id.noData).visibility = View.VISIBLE
                        }
                    }
                    }
                } else
                    hostActivity?.runOnUiThread { loadingMore = false }
            }
        }
    }

    override fun onItemClick(v: View, pos: Int) {
        when (v.id) {

        }
    }

    companion object {
        const val NO_FLAG = 0
        /**
         * Sends an empty getProfile request with the fragment as listener. The reply is handled in
         * the getProfile branch.
         */
        fun getProfile(context: BroadcasterFragment2) {
            val jsonObject = JSONObject()
            context.socketManager?.emit("getProfile", "response", jsonObject, false, false, context)
        }
    }

}
