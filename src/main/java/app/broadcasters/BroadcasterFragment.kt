/*
 * Shows a two-column grid of live streams loaded page by page over the socket, with an
 * auto-scrolling advert pager above it. Each request goes out through socketManager.emit with this
 * fragment as the last argument, and onMessageReceived dispatches replies by method_name. Stream
 * and count replies go to StreamResultTask and profile replies to ProfileResultTask, both run on
 * the UI thread; they write back into streams, pageNo, isLoading, isEndReached, totalStreamCount
 * and loginResponse. A tap on a stream can first send the user through email or phone verification
 * dialogs, and a successful verification ends in joinStream. shouldRefresh, set before a stream is
 * opened, makes onResume reload from page one.
 */
package app.broadcasters

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.callbacks.BaseActivity
import app.adapters.AdvertPagerAdapter
import app.adapters.BroadcasterAdapter
import app.base.BaseFragment
import app.listeners.BadgeCountListener
import app.callbacks.listeners.RecyclerItemListener
import app.dialog.ContactVerifyDialog
import app.dialog.LoginRewardDialog
import app.dialog.OtpVerifyDialog
import app.util.SharedPreferenceUtils
import app.util.Utils
import com.google.gson.Gson
import com.zennevan.DashBoardActivity
import com.zennevan.Model.HomeStreamResponseModel
import com.zennevan.Model.LoginResponse
import com.zennevan.R
import com.zennevan.VideoStreamViewPagerVerticalActivity
import org.json.JSONObject
import java.util.Timer

class BroadcasterFragment : BaseFragment(), RecyclerItemListener {
    /**
     * Refreshed on every scroll event from layoutManager and used only in the prefetch test.
     */
    var firstVisibleItem: Int = 0
    /**
     * One-based page to request. The scroll listener increments it before calling loadStreams,
     * resetPaging sets it back to 1, and StreamResultTask clears streams only when it is 1.
     */
    var pageNo: Int = 1
    /**
     * Created in onViewCreated. The scroll listener dereferences it with !!, so setupPagination
     * must not run before onViewCreated.
     */
    var layoutManager: GridLayoutManager?= null
    /**
     * Set by the scroll listener and cleared by StreamResultTask. While true, no further page is
     * requested and onItemDataClick ignores taps.
     */
    var isLoading = false
    /**
     * Set by StreamResultTask when a page comes back empty. Further scroll requests stop until
     * resetPaging clears it.
     */
    var isEndReached = false
    private var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    /**
     * Rows from the end at which the next page is requested; see the worked example in the scroll
     * listener.
     */
    var prefetchThreshold = 5
    /**
     * Takes HomeFragment.currentFilter once, when the fragment is constructed. loadStreams
     * overwrites it, while the request body carries a fixed type of 2.
     */
    internal var streamingType: String = HomeFragment.currentFilter
    var defaultPageSize = 7
    /**
     * Created by StreamResultTask on the first non-empty visible page; later replies only notify
     * it.
     */
    var adapter: BroadcasterAdapter ?= null
    var baseActivity: BaseActivity?= null
    var badgeCountListener: BadgeCountListener?=null
    /**
     * Drives the advert pager; cancelled in onDestroyView.
     */
    private var refreshTimer: Timer? = null
    /**
     * Mutated in place here and by StreamResultTask, with an adapter notification after each
     * change. It is also sent whole to the player activity and can end with a placeholder row
     * while a page is loading.
     */
    val streams = ArrayList<HomeStreamResponseModel>()
    /**
     * Set by onItemDataClick before any path that reaches joinStream. joinStream indexes streams
     * with it, so -1 there would throw.
     */
    private var selectedPosition = -1
    /**
     * The first advert tick fires 500 ms after onViewCreated, and later ticks follow every 3000
     * ms.
     */
    private val initialDelay: Long = 500
    private val refreshPeriod: Long = 3000
    /**
     * Set just before a stream is opened, so that onResume reloads page one when the user comes
     * back.
     */
    private var shouldRefresh = false
    /**
     * The server's total_count. It starts at 0, so no scroll request is made before a reply
     * carrying total_count arrives.
     */
    var totalStreamCount = 0
    /**
     * Current user, read from the userData preference and replaced by getProfile replies.
     * joinStream compares its userId, and onItemDataClick checks its phone number and email.
     */
    var loginResponse: LoginResponse?=null
    /**
     * The verification dialog currently shown. The verifyEmail and verifyOTPForPhoneNumberChange
     * replies dismiss it on code 1.
     */
    private var otpDialog: OtpVerifyDialog?=null
    var pendingCount=0
   /**
    * Set in onCreateView; onResume and onViewCreated do nothing while it is null.
    */
   var rootView:View?=null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    companion object {
        private val INITIAL_INDEX = 0
    }
    override fun onItemClick(v: View, pos: Int) {
        when (v.id) {


        }
    }
    /**
     * Does nothing while the fragment is not visible, which leaves any earlier listener in place.
     */
    fun setupPagination() {
        if (isVisible) {
            // It is called from onResume and from pull-to-refresh. The listener from an earlier
            // call is removed first, so only one is registered.
            val streamsView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
            scrollListener?.let { streamsView.removeOnScrollListener(it) }
            scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Child count covers only the cells laid out on screen, while item count
                    // includes a trailing placeholder if one is present.
                    visibleItemCount = layoutManager!!.getChildCount()
                    totalItemCount = layoutManager!!.getItemCount()
                    firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()
                    if (!isLoading) {
                        // Stops once every stream the server reported is in the list. For example,
                        // 30 of 30 loaded means no request; 28 of 30 goes on to the end and
                        // prefetch checks.
                        if (streams.size >= totalStreamCount) {
                        } else if (!isEndReached) {
                            // Example: 40 items, 8 visible and the first visible at 28 gives 32 <=
                            // 33, so the next page loads; with the first visible at 20 it gives 32
                            // <= 25, which is false.
                            if (totalItemCount - visibleItemCount <= firstVisibleItem + prefetchThreshold) {
                                // Both flags change before the delayed request. Later scroll
                                // events therefore queue nothing more, and the reply sees pageNo
                                // above 1 and appends instead of replacing.
                                isLoading = true
                                pageNo++
                                if (streams.size > 0) {
                                    // placeholder row shown while the next page loads
                                    var streamingModal = HomeStreamResponseModel(-11, -11, "", "", 0, 0, 0.0, 0.0, "", "", 0, "", "", "", "", "", 0, 0, 0.0, 1)
                                    streams.add(streamingModal)
                                    // The insert notification is posted because RecyclerView
                                    // rejects adapter changes made from inside a scroll callback.
                                    requireView().findViewById<RecyclerView>(R.id.recyclerView)
                                        .post { adapter?.notifyItemInserted(streams.size - 1) }
                                }
                                // The request is sent one second later; the placeholder row stays
                                // visible in the meantime.
                                Handler().postDelayed({
                                    loadStreams(streamingType)
                                }, 1000)

                            }
                        } else {
                            println("........finished data..........")
                        }
                    }
                }
            }
            streamsView.addOnScrollListener(scrollListener!!)

        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept so that lifecycle callbacks can tell whether a view was inflated.
        rootView = inflater.inflate(R.layout.fragment_broadcasters, container, false)
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BaseActivity; any other activity makes this cast throw.
        baseActivity = context as BaseActivity
      }


    /**
     * Parses the reply and reads code and method_name, throwing a JSONException if either is
     * missing. View work is posted through runOnUiThread and skipped if baseActivity is null, and
     * method names not listed here are ignored.
     */
    override fun onMessageReceived(response: String, responseTag: String) {
        Log.d("Streamly == ", "Response == $responseTag")
        val job = JSONObject(response)
        val code  = job.getInt("code")

        when(job.getString("method_name")) {
            "homeScreen" -> {
                baseActivity?.runOnUiThread(StreamResultTask(mode = StreamResultTask.RESULT_MODE_STREAMS,code = code,fragment = this,response = job))
            }
            "claimLoginReward" -> {
                baseActivity?.runOnUiThread(ProfileResultTask(mode = ProfileResultTask.RESULT_MODE_LOADING,fragment =  this,response =  job))
            }
            "checkLoginReward" -> {
                // Offers the reward dialog only when data holds both login_day and reward_coins
                // and the fragment is visible. Claiming sends claimLoginReward, whose reply is
                // toasted by ProfileResultTask.
                baseActivity?.runOnUiThread {
                    if (job.has("data")) {
                        val jsonObject = job.getJSONObject("data")
                        if (jsonObject.has("login_day") && jsonObject.has("reward_coins")) {
                            if (isVisible) {
                                val dialog = object : LoginRewardDialog(requireActivity(), jsonObject.getInt("login_day").toString(), jsonObject.getInt("reward_coins").toString()) {
                                    override fun onClaimReward(loginDay: String) {
                                        claimLoginReward(loginDay)
                                    }
                                }
                                dialog.setCancelable(true)
                                dialog.show()
                            }
                        }
                    }

                }
            }
            "verifyEmail" -> {
                baseActivity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        Toast.makeText(requireActivity(), job.getString("message"), Toast.LENGTH_SHORT).show()
                        // On success, closes the dialog, refreshes the profile and then joins the
                        // stream chosen earlier in onItemDataClick.
                        if (code == 1) {
                            if (otpDialog != null) {
                                if (otpDialog!!.isShowing) {
                                    otpDialog?.dismiss()
                                }
                            }
                            requestProfile()
                            // joinStream runs 500 ms later whether or not the getProfile reply has
                            // arrived.
                            Handler().postDelayed({
                                shouldRefresh = true
                                joinStream()
                            }, 500)

                        }
                    }
                })

            }
            "checkEmail" -> {

                baseActivity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        // Code 0 only shows the server message. Any other code opens an
                        // OtpVerifyDialog built with pendingEmail, whose email callback sends
                        // verifyEmail.
                        if (code == 0) {
                            Toast.makeText(requireActivity(), job.getString("message"), Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(requireActivity(), "Verification code sent successfully", Toast.LENGTH_SHORT).show()
                            if (isVisible) {
                                otpDialog = object : OtpVerifyDialog(requireActivity(), "", "", "", true, pendingEmail) {
                                    override fun onEmailConfirmed(email: String, emailVCode: String) {
                                        verifyEmail(pMail = email, pMailVerificationCode = emailVCode)
                                    }

                                    override fun onCancel() {
                                    }

                                    override fun onOtpConfirmed(pnumber: String, countryCode: String, otp: String) {
                                    }
                                }
                                otpDialog!!.setCancelable(true)
                                otpDialog!!.show()
                            }
                        }
                    }
                })


            }
            "changePhoneNumber" -> {
                baseActivity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        Toast.makeText(requireActivity(), job.getString("message"), Toast.LENGTH_SHORT).show()
                        // On success, builds the dialog from the otp, country_code and
                        // phone_number in the reply; confirming it sends
                        // verifyOTPForPhoneNumberChange.
                        if (code == 1) {
                            val data = job.getJSONObject("data")
                            if (isVisible) {
                                otpDialog = object : OtpVerifyDialog(requireActivity(), data.getString("otp"), data.getString("country_code"), data.getString("phone_number"), false, "") {
                                    override fun onOtpConfirmed(pnumber: String, countryCode: String, otp: String) {
                                        verifyOTPForChangePhoneNo(pphoneNumber = pnumber, pcountryCode = countryCode, pOTP = otp)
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
                })


            }
            "verifyOTPForPhoneNumberChange" -> {
                baseActivity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        Toast.makeText(requireActivity(), job.getString("message"), Toast.LENGTH_SHORT).show()
                        // The dialog is dismissed only on code 1; on failure it stays open after
                        // the toast so the code can be entered again.
                        if (otpDialog != null) {
                            if (otpDialog!!.isShowing) {
                                if (code == 1) {
                                    otpDialog?.dismiss()
                                }
                            }
                        }
                        if (code == 1) {
                            requestProfile()
                            Handler().postDelayed({
                                shouldRefresh = true
                                joinStream()
                            }, 500)

                        }
                    }
                })


            }
            "getProfile" -> {
                // Failed profile replies are dropped without a message.
                if (code == 1) {
                    baseActivity?.runOnUiThread(ProfileResultTask(mode = ProfileResultTask.RESULT_MODE_DATA,fragment =  this,response =  job))
                }
            }
            "getUnreadNotificationChatCounts" -> {
                baseActivity?.runOnUiThread(StreamResultTask(mode = StreamResultTask.RESULT_MODE_COUNTS,code = code,fragment = this,response = job))
            }

        }

    }

    /**
     * Requests page pageNo of homeScreen, so callers must set pageNo first. The fourth emit
     * argument is true only for page one, and the reply is handled by StreamResultTask.
     */
    fun loadStreams(pStreamingType: String) {
            this.streamingType = pStreamingType
            val json = JSONObject()
            json.put("type", "2")
            json.put("page_no", "" + pageNo)
            socketManager?.emit("homeScreen", "response", json, pageNo == 1, false, this)

    }

    /**
     * Blocks joining the user's own stream. Otherwise it opens the vertical player with the whole
     * list, the tapped index, the current page number and type 2.
     */
    private fun joinStream() {
        if (loginResponse?.userId != streams[selectedPosition].user_id) {
            val intent = Intent(context, VideoStreamViewPagerVerticalActivity::class.java)
            intent.putParcelableArrayListExtra("streamData", streams)
            intent.putExtra("streamPosition", selectedPosition)
            intent.putExtra("page_no", pageNo)
            intent.putExtra("type", "2")
            baseActivity?.startActivity(intent)
        } else {
            Toast.makeText(requireContext(), "You can not join this stream", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The reply arrives in onMessageReceived as getProfile and updates loginResponse through
     * ProfileResultTask.
     */
    private fun requestProfile() {
        val json = JSONObject()
        socketManager?.emit("getProfile", "response", json, false, false, this)

    }

    /**
     * The reply is handled by the checkLoginReward branch, which may show the reward dialog.
     */
    private fun requestLoginReward() {
        val json = JSONObject()
        socketManager?.emit("checkLoginReward", "response", json, false, false, this)
    }

    /**
     * login_day is passed back as the dialog reported it.
     */
    private fun claimLoginReward(loginDay: String) {
        val json = JSONObject()
        json.put("login_day", loginDay)
        socketManager?.emit("claimLoginReward", "response", json, false, false, this)
    }


    /**
     * Unregisters the receiver that onViewCreated registered, and stops the advert timer thread.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        refreshTimer?.cancel()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(notificationReceiver)
    }

    /**
     * Reloads only after shouldRefresh was set. resetPaging comes first so the request is for page
     * one, and setupPagination installs the scroll listener again. Unread counts are requested 100
     * ms after every resume.
     */
    override fun onResume() {
        super.onResume()
       if(rootView!=null){
        if (shouldRefresh) {
            resetPaging()
            loadStreams(streamingType)
            setupPagination()
            shouldRefresh = false
        }
            Handler().postDelayed({requestNotificationsCounts()},100)
       }
    }

    /**
     * Any local broadcast with the onNotificationReceived action triggers a count request 100 ms
     * later.
     */
    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Handler().postDelayed({requestNotificationsCounts()},100)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(rootView!=null){
        // Registered here and unregistered in onDestroyView, which keeps one receiver per view.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(notificationReceiver, IntentFilter("onNotificationReceived"))
        // Two columns, scrolling vertically.
        layoutManager = GridLayoutManager(requireActivity(), 2,RecyclerView.VERTICAL,false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        loginResponse = Gson().fromJson(SharedPreferenceUtils.getInstance(requireActivity()).getString("userData", ""),
                LoginResponseTypeToken().type)
        // The refresh spinner is hidden at once rather than when the reply comes. A pull then
        // checks the login reward, resets paging, reloads page one and installs a fresh scroll
        // listener.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshPopularBroadcaster).setOnRefreshListener {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.refreshPopularBroadcaster).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshPopularBroadcaster).isRefreshing = false
            }
            requestLoginReward()
            resetPaging()
            loadStreams(streamingType)
            setupPagination()
        }

        val viewPagerAdapter = AdvertPagerAdapter(requireActivity())
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = viewPagerAdapter
        val handler = Handler()
        val update = ViewPagerAutoScroll(this)
        requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(ViewPagerPageListener(this))
        refreshTimer = Timer()
        // PostingTimerTask runs on the timer thread and is given the main-thread handler and the
        // ViewPagerAutoScroll task, first after initialDelay and then every refreshPeriod.
        refreshTimer!!.schedule(PostingTimerTask(handler, update), initialDelay, refreshPeriod)
      }
    }

    /**
     * Leaves streams and totalStreamCount untouched; old rows stay until the page-one reply clears
     * the list.
     */
    fun resetPaging() {
        pageNo = 1
        isEndReached = false
        isLoading = false
    }

    /**
     * Re-reads the user from preferences on each tap and ignores taps while a page is loading. It
     * stops if DashBoardActivity reports that go-live permissions are missing. A stored phone
     * number or email leads straight to joinStream; with neither, the contact dialog is shown
     * first.
     */
    override fun onItemDataClick(view: View, position: Int, data1: Any) {
        loginResponse = Gson().fromJson(SharedPreferenceUtils.getInstance(requireActivity()).getString("userData", ""),
                UserDataTypeToken().type)
        if (!isLoading) {
            if(baseActivity is DashBoardActivity) {
                if (!(baseActivity as DashBoardActivity).checkGoLivePermissions(false)) {
                    return
                }
            }
            val data = data1 as HomeStreamResponseModel
            selectedPosition = position
            if ((loginResponse?.phoneNumber) == null) {
                if ((loginResponse?.email) == null) {
                    // From here, submitting an email leads to checkEmail, submitting a phone
                    // number to changePhoneNumber, and skipping joins the stream directly.
                    val dialog = object : ContactVerifyDialog(requireActivity(), true) {
                        override fun onEmailSubmitted(pEmail: String) {
                            pendingEmail = pEmail
                            val json1 = JSONObject()
                            json1.put("email", pEmail)
                            json1.put("flag", "2")
                            socketManager?.emit("checkEmail", "response", json1, true, false, this@BroadcasterFragment)
                        }

                        override fun onPhoneSubmitted(pnumber: String, countryCode: String) {
                            changePhoneNo(pnumber, countryCode)
                        }

                        override fun onSkipped() {
                            shouldRefresh = true
                            joinStream()
                        }
                    }
                    dialog.setCancelable(true)
                    dialog.show()
                } else {
                    shouldRefresh = true
                    joinStream()
                }
            } else {
                shouldRefresh = true
                joinStream()
            }

        }
    }





    /**
     * Email typed into the contact dialog, kept until the checkEmail reply opens the verification
     * dialog.
     */
    private var pendingEmail: String = ""




    /**
     * The reply is handled by the verifyEmail branch, which joins the stream on success.
     */
    private fun verifyEmail(pMail: String, pMailVerificationCode: String) {
        val json = JSONObject()
        json.put("email", pMail)
        json.put("email_verification_code", pMailVerificationCode)
        socketManager?.emit("verifyEmail", "response", json, true, false, this)

    }

    private fun changePhoneNo(pnumber: String, countryCode: String) {
        val json = JSONObject()
        json.put("country_code", countryCode)
        // The leading zero is removed with Utils.removeLeadingZero before the number is sent.
        json.put("phone_number", Utils.removeLeadingZero(pnumber))
        socketManager?.emit("changePhoneNumber", "response", json, true, false, this)
    }

    private fun verifyOTPForChangePhoneNo(pphoneNumber: String, pcountryCode: String, pOTP: String) {
        val json = JSONObject()
        json.put("country_code", pcountryCode)
        json.put("phone_number", pphoneNumber)
        json.put("otp", pOTP)
        socketManager?.emit("verifyOTPForPhoneNumberChange", "response", json, true, false, this)
    }
    /**
     * The reply is applied by StreamResultTask in RESULT_MODE_COUNTS.
     */
    private  fun requestNotificationsCounts() {
        val json = JSONObject()
        socketManager?.emit("getUnreadNotificationChatCounts", "response", json, false, false, this)
    }




}
