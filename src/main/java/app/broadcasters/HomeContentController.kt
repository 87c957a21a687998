/*
 * Shows a two-column, paged grid of nearby live streams and handles the account checks needed
 * before one can be opened. The flow starts at loadStreams, which gets a location from a one-off
 * fetch or, failing that, from location updates, resets paging and sends a homeScreen request over
 * the socket. Every reply comes back through onMessageReceived, is picked by its method_name and
 * is applied on the UI thread. The scroll listener from setupPagination asks for later pages and
 * adds a placeholder row, which the homeScreen handler removes. Tapping a stream opens the
 * vertical stream player, but a user with neither phone nor email is first offered a contact
 * dialog, and its OTP exchanges run through the same socket replies.
 */
package app.broadcasters

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.util.Log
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
import app.callbacks.BaseActivity
import app.adapters.AdvertPagerAdapter
import app.adapters.BroadcasterAdapter
import app.base.BaseFragment
import app.dialog.ContactVerifyDialog
import app.dialog.LoginRewardDialog
import app.dialog.OtpVerifyDialog
import app.listeners.BadgeCountListener
import app.callbacks.listeners.RecyclerItemListener
import app.util.LocationHelper
import app.util.SharedPreferenceUtils
import app.util.Utils
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.OnSuccessListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.DashBoardActivity
import com.zennevan.Model.HomeStreamResponseModel
import com.zennevan.Model.LoginResponse
import com.zennevan.R
import com.zennevan.VideoStreamViewPagerVerticalActivity
import org.json.JSONObject
import java.util.Timer

class HomeContentController : BaseFragment(), RecyclerItemListener {
    /**
     * Last location from loadStreams. Until one arrives it is null, and the string templates in
     * requestStreams and openStream then send the text "null" for latitude and longitude.
     */
    private var location: Location? = null
    /**
     * Backing list for the grid. The same ArrayList instance is given to BroadcasterAdapter and to
     * the stream player intent, so rows added or removed here reach the adapter once it is
     * notified.
     */
    private var streams = ArrayList<HomeStreamResponseModel>()
    private lateinit var layoutManager: GridLayoutManager
    /**
     * True from the moment the scroll listener asks for a page until a homeScreen reply arrives or
     * loadStreams resets it. While it is true, scroll fetches and item taps are ignored.
     */
    private var isLoading = false
    /**
     * Page to request next. A value of 1 means a fresh load, and the homeScreen handler then
     * clears the list before adding rows.
     */
    private var pageNumber = 1
    /**
     * Set when a page comes back empty. It stops scroll-driven fetching until loadStreams clears
     * it.
     */
    private var isEndOfData = false
    /**
     * Row picked by the last tap. openStream indexes streams with it, so every path that ends in
     * openStream must run after onItemDataClick has set it.
     */
    private var selectedPosition = -1
    /**
     * Type last passed to requestStreams, and the one the scroll listener uses. The separate
     * streamingType below is set by loadStreams and reused by pull-to-refresh, onResume and
     * permission retries.
     */
    private var streamType = HomeFragment.streamingType
    private var locationCallback: LocationCallback? = null
    private var locationHelper: LocationHelper? = null
    private var activity: BaseActivity? = null
    private var streamingType: String? = null
    var loginUser: LoginResponse? = null
    /**
     * Server total taken from total_count. It starts at 0, so the scroll listener fetches nothing
     * until a reply raises it above the list size.
     */
    var totalCount = 0
    var badgeCounter: BadgeCountListener? = null
    var adapter: BroadcasterAdapter? = null
    private var rootView: View? = null
    /**
     * Added to the first visible position in the scroll test. A larger value starts the next page
     * request earlier.
     */
    private val prefetchThreshold = 10 // Prefetch threshold
    var currentPage = 0
    val pageCount = 7
    private val initialDelay = 500L
    private var autoScrollTimer: Timer? = null
    private val refreshPeriod = 3000L
    var firstVisiblePosition = 0
    var lastVisiblePosition = 0
    var lastCompletelyVisiblePosition = 0
    private var otpDialog: OtpVerifyDialog? = null
    /**
     * Set just before a stream is opened, so that onResume reloads the grid once when the user
     * comes back, then cleared there.
     */
    private var refreshOnResume = false
    /**
     * Address typed into the contact dialog. It is kept so the OTP dialog built from the later
     * checkEmail reply can be given it.
     */
    private var email = ""
    /**
     * Kept so that the next setupPagination call can remove it before adding a new one.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Registered in onViewCreated for the local "onNotificationReceived" broadcast and
     * unregistered in onDestroyView. Each broadcast posts the same unread-count task that onResume
     * posts, after a 100 ms delay.
     */
    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Handler().postDelayed(UnreadCountRequestTask(this@HomeContentController), 100)
        }
    }

    /**
     * Attaches the scroll listener that loads further pages. It does nothing unless the fragment
     * is visible, and loadStreams calls it after every location it receives.
     */
    private fun setupPagination() {
        if (isVisible) {
            // The listener from an earlier call is removed first, so only one is registered.
            val streamsView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
            scrollListener?.let { streamsView.removeOnScrollListener(it) }
            scrollListener = object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // In order, these fields receive the attached child count, the total item
                        // count and the first visible adapter position, and the test below uses
                        // those values.
                        firstVisiblePosition = layoutManager.childCount
                        lastVisiblePosition = layoutManager.itemCount

                        lastCompletelyVisiblePosition =
                            layoutManager.findFirstVisibleItemPosition()
                        // Because totalCount starts at 0, this returns on every scroll until a
                        // homeScreen reply reports a total larger than the list.
                        if (isLoading || streams.size >= totalCount) return
                        if (isEndOfData) {
                            println("........finished data..........")
                            return
                        }
                        // Fetch when the items left beyond the attached children are within the
                        // threshold of the first visible position. Example: 20 items, 8 attached
                        // and first visible 4 gives 20 - 8 = 12 <= 4 + 10 = 14, so page 2 is
                        // requested.
                        if (lastVisiblePosition - firstVisiblePosition <= lastCompletelyVisiblePosition + prefetchThreshold) {
                            // isLoading is set and the page is advanced before anything is posted,
                            // so scroll events during the one-second delay return early rather
                            // than asking for the same page twice.
                            isLoading = true
                            pageNumber++
                            if (streams.size > 0) {
                                // placeholder row shown while the next page loads
                                val obj = HomeStreamResponseModel(
                                    -11,
                                    -11,
                                    "",
                                    "",
                                    ZERO,
                                    ZERO,
                                    ZERO.toDouble(),
                                    ZERO.toDouble(),
                                    "",
                                    "",
                                    ZERO,
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    ZERO,
                                    ZERO,
                                    ZERO.toDouble(), 1
                                )
                                // Added only when the list already has rows. A homeScreen reply
                                // removes a trailing row whose rowType is 1 before applying new
                                // data.
                                streams.add(obj)
                                requireView().findViewById<RecyclerView>(R.id.recyclerView)
                                    .post(AdapterRefreshTask(this@HomeContentController))
                            }
                            // The request goes out after 1000 ms with streamType and the page
                            // number already advanced above.
                            Handler().postDelayed({ requestStreams(this@HomeContentController, streamType) }, 1000)
                        }
                    }
                }
            // Added after any earlier listener was removed, so one listener at most is attached
            // per setupPagination call.
            streamsView.addOnScrollListener(scrollListener!!)
        }
    }

    /**
     * These functions take the fragment as a parameter and read its private paging and location
     * fields directly.
     */
    companion object {
        const val ZERO = 0
        /**
         * Records the type and sends homeScreen with type "3", the current page and the
         * coordinates as strings. The fourth emit argument is true only for page 1, and the
         * fragment is passed as the last argument.
         */
        fun requestStreams(fragment: HomeContentController, streamingType: String) {
            fragment.streamType = streamingType
            fragment.socketManager?.emit(
                "homeScreen", "response", JSONObject().apply {
                    put("type", "3")
                    put("page_no", "${fragment.pageNumber}")
                    put("latitude", "${fragment.location?.latitude}")
                    put("longitude", "${fragment.location?.longitude}")
                }, (fragment.pageNumber == 1), false, fragment
            )
        }

        /**
         * Sends an empty getProfile request after an email or phone verification succeeds. A reply
         * with code 1 replaces loginUser and, while the fragment is visible, the stored userData.
         */
        private fun requestProfile(home: HomeContentController) {
            val obj = JSONObject()
            home.socketManager?.emit(
                "getProfile",
                "response",
                obj,
                false,
                false,
                home
            )
        }
    }

    /**
     * Sends an empty request on every pull-to-refresh. Its reply may open the login reward dialog.
     */
    private fun checkLoginReward() {
        val obj = JSONObject()
        socketManager?.emit(
            "checkLoginReward",
            "response",
            obj,
            false,
            false,
            this@HomeContentController
        )
    }

    /**
     * Starts a fresh load: it stores the type, then asks LocationHelper for a location. Paging is
     * reset and page 1 is requested only once a non-null location is in hand.
     */
    fun loadStreams(streamingType: String) {
        this.streamingType = streamingType
        locationHelper?.fetchLocation(object : OnSuccessListener<Location> {
            override fun onSuccess(location: Location?) {
                Log.d(
                    "AppLog == ",
                    "latitude==" + location?.latitude + "longitude==" + location?.longitude
                )
                if (location != null) {
                    val lat = location.latitude
                    val lng = location.longitude
                    this@HomeContentController.location = location
                    // Paging is reset before requestStreams so that page 1 is requested, and its
                    // reply clears the old rows.
                    pageNumber = 1
                    isEndOfData = false
                    isLoading = false
                    requestStreams(this@HomeContentController, streamingType)
                    setupPagination()
                } else {
                    // With no location from the fetch, the request falls back to continuous
                    // updates that use the callback assigned below.
                    locationHelper?.requestLocationUpdates(locationCallback!!)
                }
            }
        })

        // A new callback replaces the old one on each loadStreams call. It uses the first location
        // of a non-empty result and repeats the same reset and page 1 request.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                super.onLocationResult(locationResult)
                Log.d("AppLog == ", "==call from location request")
                if (locationResult != null && locationResult.locations.size > 0) {
                    // Updates are removed before any other work, so one result leads to a single
                    // reload.
                    locationHelper?.removeLocationUpdates(locationCallback!!)
                    Log.d(
                        "AppLog == ",
                        "latitude1==" + locationResult.locations[0]?.latitude + "longitude1==" + locationResult.locations[0]?.longitude
                    )
                    location = locationResult.locations[0]
                    pageNumber = 1
                    isEndOfData = false
                    isLoading = false
                    requestStreams(this@HomeContentController, streamingType)
                    setupPagination()
                } else {
                    // A null or empty result asks for updates again instead of loading with no
                    // location.
                    locationHelper?.requestLocationUpdates(locationCallback!!)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept in a field. onViewCreated and onResume skip their work while it is null.
        rootView = inflater.inflate(R.layout.fragment_broadcasters, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (rootView != null) {
            locationHelper = LocationHelper(requireActivity())

            //get logged in user
            loginUser = Gson().fromJson(
                SharedPreferenceUtils.getInstance(requireActivity()).getString("userData", ""),
                UserDataType().type
            )
            // Paired with the unregistration in onDestroyView. A recreated view registers again,
            // and loginUser is first read from the stored userData JSON.
            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                notificationReceiver, IntentFilter("onNotificationReceived")
            )
            // Two columns, scrolling vertically. The scroll listener reads counts and positions
            // from this manager.
            layoutManager = GridLayoutManager(requireActivity(), 2, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

            //pull to refresh
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshPopularBroadcaster)
                .setOnRefreshListener {
                    // The spinner is hidden at once, so the reload that follows shows no progress
                    // in it. Before the first loadStreams call streamingType is null and a pull
                    // does nothing.
                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.refreshPopularBroadcaster).isRefreshing) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshPopularBroadcaster).isRefreshing =
                            false
                    }
                    streamingType?.let {
                        checkLoginReward()
                        loadStreams(it)
                    }
                }

            // Auto start of viewpager
            val flippingAdapter = AdvertPagerAdapter(requireActivity())
            requireView().findViewById<ViewPager>(R.id.viewpager).adapter = flippingAdapter

            // This handler is created on the main thread, while java.util.Timer runs its tasks on
            // its own background thread.
            val handler = Handler()
            val w = ViewPagerAdvanceTask(this)
            requireView().findViewById<ViewPager>(R.id.viewpager)
                .addOnPageChangeListener(ViewPagerPageListener(this))

            // First run after 500 ms, then every 3000 ms, until onDestroyView cancels it.
            autoScrollTimer = Timer()
            autoScrollTimer!!.schedule(DelayedPostTaskAlt(handler, w), initialDelay, refreshPeriod)

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a BaseActivity. The later casts to
        // DashBoardActivity are guarded by is checks.
        activity = context as BaseActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the timer and unregistering the receiver undo what onViewCreated set up for
        // this view.
        autoScrollTimer?.cancel()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(notificationReceiver)
    }

    override fun onItemDataClick(v: View, position: Int, item: Any) {
        // Read again on every tap, so contact details written by a getProfile reply are seen.
        loginUser = Gson().fromJson(
            SharedPreferenceUtils.getInstance(requireActivity()).getString("userData", ""),
            LoginResponseType().type
        )
        // Taps are ignored while a page is loading, when the list may end with the placeholder
        // row.
        if (!isLoading) {
            if (activity is DashBoardActivity) {
                // On DashBoardActivity, a failed go-live permission check drops the tap.
                if (!(activity as DashBoardActivity).checkGoLivePermissions(false)) {
                    return
                }
            }
            val model = item as HomeStreamResponseModel
            selectedPosition = position
            // Either a phone number or an email is enough to open the stream straight away.
            if (loginUser?.phoneNumber != null || loginUser?.email != null) {
                refreshOnResume = true
                openStream()
            } else {
                // Skip opens the stream directly. Submitting a phone or email starts a server
                // exchange whose replies show an OTP dialog and, on success, open the stream.
                val contactVerifyDialog =
                    object : ContactVerifyDialog(requireActivity(), true) {
                        override fun onSkipped() {
                            refreshOnResume = true
                            openStream()
                        }

                        override fun onPhoneSubmitted(mobile: String, countryCode: String) {
                            val obj = JSONObject()
                            obj.put("country_code", countryCode)
                            obj.put("phone_number", Utils.removeLeadingZero(mobile))
                            socketManager?.emit(
                                "changePhoneNumber", "response", obj, true, false,
                                this@HomeContentController
                            )
                        }

                        override fun onEmailSubmitted(email: String) {
                            // Stored for the OtpVerifyDialog that the checkEmail reply builds.
                            this@HomeContentController.email = email
                            val obj = JSONObject()
                            obj.put("email", email)
                            obj.put("flag", "2")
                            socketManager?.emit(
                                "checkEmail", "response", obj, true, false,
                                this@HomeContentController
                            )
                        }
                    }
                contactVerifyDialog.setCancelable(true)
                contactVerifyDialog.show()
            }
        }
    }

    /**
     * Opens the tapped stream in the vertical player unless it belongs to the logged-in user, and
     * shows a toast in that case.
     */
    fun openStream() {
        if (loginUser?.userId != streams[selectedPosition].user_id) {
            val streamIntent = Intent(
                context,
                VideoStreamViewPagerVerticalActivity::class.java
            )
            // Passes the whole list, the tapped position, the current page, type "3" and the
            // coordinates, the same values that requestStreams sends.
            streamIntent.putParcelableArrayListExtra("streamData", streams)
            streamIntent.putExtra("streamPosition", selectedPosition)
            streamIntent.putExtra("page_no", pageNumber)
            streamIntent.putExtra("type", "3")
            streamIntent.putExtra("latitude", "${location?.latitude}")
            streamIntent.putExtra("longitude", "${location?.longitude}")
            activity?.startActivity(streamIntent)
        } else {
            Toast.makeText(
                requireActivity(),
                "You can not join this stream",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onItemClick(v: View, position: Int) {
        // No view ids are handled, so every click falls into the empty else branch.
        when (v.id) {
            else -> {}
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // LocationHelper gets every permission result first, whatever the request code.
        locationHelper?.handleLocationPermissionResult(requestCode, permissions, grantResults)
        if (requestCode == 87) {
            // The location load is retried after one second only when the first two results are
            // both granted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Handler().postDelayed({
                    streamingType?.let { loadStreams(it) }
                },1000)
            } else if (permissions.isNotEmpty()) {
                // Returns silently when a rationale should be shown for both permissions.
                // Otherwise the location settings dialog is shown.
                if (activity?.shouldShowRequestPermissionRationale(permissions[0])!!) {
                    if (activity?.shouldShowRequestPermissionRationale(permissions[1])!!) {
                        return
                    }
                }
                locationHelper?.showLocationSettingsDialog()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the request code to LocationHelper so it can retry after a settings screen
        // returns.
        locationHelper?.retryAfterResult(requestCode)
    }

    override fun onResume() {
        super.onResume()
        if (rootView != null) {
            // Reloads once after returning from a stream opened by this fragment, then clears the
            // flag.
            if (refreshOnResume) {
                streamingType?.let { loadStreams(it) }
                refreshOnResume = false
            }
            // Posts the same unread-count task that the notification receiver posts.
            Handler().postDelayed(UnreadCountRequestTask(this), 100)
        }
    }

    /**
     * Handles every socket reply. The code and method_name are read before dispatch, and
     * JSONObject throws if either is missing. Each branch does its work inside runOnUiThread, so
     * nothing happens while activity is null.
     */
    override fun onMessageReceived(response: String, responseTag: String) {
        Log.d("AppLog == ", "Response received")
        val json = JSONObject(response)
        val code = json.getInt("code")
        val methodName = json.getString("method_name")
        when (methodName) {
            "getUnreadNotificationChatCounts" -> {
                // Updates the notification badge through badgeCounter. The chat badge is updated
                // only when the host is DashBoardActivity.
                activity?.runOnUiThread {
                    if (code == 1 && json.has("data")) {
                        val obj = json.getJSONObject("data")
                        badgeCounter?.updateNotificationBadge(obj.getInt("unread_notifications"))
                        if (activity is DashBoardActivity) {
                            (activity as DashBoardActivity).updateChatBadge(obj.getInt("unread_chat_messages"))
                        }
                    }
                }
            }
            "homeScreen" -> {
                activity?.runOnUiThread {
                    // Cleared for every homeScreen reply, whether it succeeded or not.
                    isLoading = false
                    // Removes the trailing placeholder row, but only while the fragment is
                    // visible.
                    if (isVisible && streams.size > ZERO && streams[streams.size - 1].rowType == 1) {
                        streams.removeAt(streams.size - 1)
                        if (adapter != null) {
                            requireView().findViewById<RecyclerView>(
                                R.id.recyclerView
                            ).post(AdapterRefreshTaskAlt(this))
                        }
                    }
                    if (code == 1 && json.has("data")) {
                        val home = Gson().fromJson(
                            json.getJSONObject("data").getJSONArray("streamings").toString(),
                            HomeStreamListType2().type
                        ) as ArrayList<HomeStreamResponseModel>
                        // total_count arrives as a string and is converted with toInt, which
                        // throws on text that is not a number.
                        if (json.getJSONObject("data").has("total_count")) {
                            totalCount = json.getJSONObject("data").getString("total_count").toInt()
                        }
                        // Page 1 replaces the list, and later pages append to it.
                        if (pageNumber == 1) {
                            streams.clear()
                        }
                        // Example: page 1 with 10 rows and total_count "25" gives 10 rows. Page 2
                        // drops the placeholder and adds 10 rows, giving 20, and page 3 adds 5,
                        // giving 25. After that the totalCount guard stops scroll fetches.
                        if (home.isNotEmpty()) {
                            streams.addAll(home)
                        } else {
                            isEndOfData = true
                        }
                        // When the fragment is not visible, the list is still updated but the
                        // views are left unchanged.
                        if (isVisible) {
                            if (streams.size > ZERO) {
                                requireView().findViewById<RecyclerView>(
                                    R.id.recyclerView
                                ).visibility = View.VISIBLE
                                requireView().findViewById<AppCompatTextView>(
                                    R.id.noData
                                ).visibility = View.GONE
                                // isLoading is also cleared when any homeScreen response arrives.
                                // loadStreams also resets it.
                                isLoading = false
                                if (streams.size > ZERO) {
                                    // The adapter is created once with the shared list, and later
                                    // replies only notify it.
                                    if (adapter == null) {
                                        adapter =
                                            BroadcasterAdapter(requireActivity(), streams, this, false)
                                        requireView().findViewById<RecyclerView>(
                                            R.id.recyclerView
                                        ).adapter = adapter
                                    } else {
                                        adapter?.notifyDataSetChanged()
                                    }
                                }
                            } else {
                                requireView().findViewById<RecyclerView>(
                                    R.id.recyclerView
                                ).visibility = View.GONE
                                requireView().findViewById<AppCompatTextView>(
                                    R.id.noData
                                ).visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
            "getProfile" -> {
                if (code == 1) {
                    activity?.runOnUiThread {
                        loginUser = Gson().fromJson(
                            json.getString("data").toString(),
                            LoginResponseToken2().type
                        )
                        if (isVisible) {
                            // The profile JSON is written back to userData only while the fragment
                            // is visible, which is where onItemDataClick reads it.
                            SharedPreferenceUtils.getInstance(requireActivity())
                                .putString("userData", json.getString("data"))
                        }
                    }
                }
            }
            "checkLoginReward" -> {
                activity?.runOnUiThread {
                    if (json.has("data")) {
                        val result = json.getJSONObject("data")
                        // The reward dialog needs both login_day and reward_coins, and it is shown
                        // only while the fragment is visible.
                        if (result.has("login_day") && result.has("reward_coins")) {
                            if (isVisible) {
                                val loginRewardDialog = object : LoginRewardDialog(
                                    requireActivity(), result.getInt("login_day")
                                        .toString(), result.getInt("reward_coins").toString()
                                ) {
                                    // Sends the claimed day back. The claimLoginReward reply only
                                    // shows the server message.
                                    override fun onClaimReward(loginDay: String) {
                                        val obj = JSONObject()
                                        obj.put("login_day", loginDay)
                                        socketManager?.emit(
                                            "claimLoginReward", "response", obj, false, false,
                                            this@HomeContentController
                                        )
                                    }
                                }
                                loginRewardDialog.setCancelable(true)
                                loginRewardDialog.show()
                            }
                        }
                    }
                }
            }
            "claimLoginReward" -> {
                activity?.runOnUiThread {
                    Toast.makeText(
                        requireActivity(),
                        json.getString("message"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            "verifyEmail" -> {
                activity?.runOnUiThread {
                    Toast.makeText(
                        requireActivity(),
                        json.getString("message"),
                        Toast.LENGTH_SHORT
                    ).show()
                    // On success, the OTP dialog is closed, the profile is refreshed and the
                    // stream is opened after 500 ms, using selectedPosition from the tap that
                    // started verification.
                    if (code == 1) {
                        if (otpDialog != null && otpDialog?.isShowing == true) {
                            otpDialog?.dismiss()
                        }
                        requestProfile(this)
                        Handler().postDelayed({
                            refreshOnResume = true
                            openStream()
                        }, 500)
                    }
                }
            }
            "checkEmail" -> {
                activity?.runOnUiThread {
                    // Code 0 shows the server message. Any other code shows an OTP dialog in email
                    // mode that holds the stored address.
                    if (code == 0) {
                        Toast.makeText(
                            requireActivity(),
                            json.getString("message"),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            "Verification code sent successfully",
                            Toast.LENGTH_SHORT
                        ).show()
                        if (isVisible) {
                            otpDialog =
                                object : OtpVerifyDialog(requireActivity(), "", "", "", true,
                                    email) {
                                    override fun onCancel() {
                                    }

                                    override fun onEmailConfirmed(email: String, emailVCode: String) {
                                        val obj = JSONObject()
                                        obj.put("email", email)
                                        obj.put("email_verification_code", emailVCode)
                                        // The entered code is sent as verifyEmail, and that reply
                                        // is handled in the verifyEmail branch.
                                        socketManager?.emit(
                                            "verifyEmail",
                                            "response",
                                            obj,
                                            true,
                                            false,
                                            this@HomeContentController
                                        )
                                    }

                                    override fun onOtpConfirmed(
                                        mobile: String, countryCode: String, otp: String
                                    ) {

                                    }
                                }
                            otpDialog?.setCancelable(true)
                            otpDialog?.show()
                        }
                    }
                }
            }
            "changePhoneNumber" -> {
                activity?.runOnUiThread {
                    Toast.makeText(
                        requireActivity(),
                        json.getString("message"),
                        Toast.LENGTH_SHORT
                    ).show()
                    if (code == 1) {
                        // The phone-mode dialog is filled from the otp, country_code and
                        // phone_number values in the reply data.
                        val json2 = json.getJSONObject("data")
                        if (isVisible) {
                            otpDialog = object : OtpVerifyDialog(
                                requireActivity(),
                                json2.getString("otp"),
                                json2.getString("country_code"),
                                json2.getString("phone_number"),
                                false, "") {
                                override fun onOtpConfirmed(mobile: String, countryCode: String, otp: String) {
                                    val obj = JSONObject()
                                    obj.put("country_code", countryCode)
                                    obj.put("phone_number", mobile)
                                    obj.put("otp", otp)
                                    // The confirmed OTP is sent as verifyOTPForPhoneNumberChange,
                                    // and that reply is handled in the last branch.
                                    socketManager?.emit(
                                        "verifyOTPForPhoneNumberChange",
                                        "response",
                                        obj,
                                        true,
                                        false,
                                        this@HomeContentController
                                    )
                                }

                                override fun onEmailConfirmed(email: String, emailVCode: String) {

                                }

                                override fun onCancel() {
                                }
                            }
                            otpDialog?.setCancelable(true)
                            otpDialog?.show()
                        }
                    }
                }
            }
            "verifyOTPForPhoneNumberChange" -> {
                activity?.runOnUiThread {
                    Toast.makeText(
                        requireActivity(),
                        json.getString("message"),
                        Toast.LENGTH_SHORT
                    ).show()
                    // The dialog is dismissed only on success, so on failure it stays open for
                    // another attempt.
                    if (otpDialog != null && otpDialog?.isShowing == true && code == 1) {
                        otpDialog?.dismiss()
                    }
                    // On success, this branch follows the same path as verifyEmail: it refreshes
                    // the profile, then opens the stream after 500 ms.
                    if (code == 1) {
                        requestProfile(this)
                        Handler().postDelayed({
                            refreshOnResume = true
                            openStream()
                        }, 500)
                    }
                }
            }
        }
    }

    /**
     * Both tokens give Gson the LoginResponse type for reading the stored userData JSON.
     */
    class LoginResponseType : TypeToken<LoginResponse>()
    class UserDataType : TypeToken<LoginResponse>()
}
