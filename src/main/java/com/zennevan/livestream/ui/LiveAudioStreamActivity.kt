/*
 * Runs an audio-only live room: onCreate reads the signed-in user from shared preferences and,
 * from intent extras, either starts a stream as host or checks and joins someone else's. Nearly
 * all server traffic goes out through socketManager emits. Replies come back to onMessageReceived,
 * which routes each method_name to the UI thread, mostly through numbered runnables that get this
 * activity and read or change its public fields. The broadcasters list drives the seat views, mic
 * buttons and request icon, while the viewers, gift and entrance-effect lists are filled here and
 * drained by helper runnables. Coins are bought either through a card sheet or Google Play
 * Billing, and Play purchases are consumed in onPurchasesUpdated.
 */
package com.zennevan.livestream.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.adapters.CommentAdapter
import app.callbacks.BaseActivity
import app.dialog.CoinSelectDialog
import app.dialog.OtpVerifyDialog
import app.dialog.PaymentMethodSheet
import app.dialog.ProgressDialogHelper
import app.dialog.StreamState
import app.dialog.ViewerListDialog
import app.livestream.callbacks.AudioStreamStatusCallback
import app.livestream.callbacks.CoinPurchaseHandler2
import app.livestream.callbacks.CoinPurchaseListener
import app.livestream.callbacks.EntranceEffectDisplay
import app.livestream.callbacks.GiftOneDisplay
import app.livestream.callbacks.LightBulbHider
import app.livestream.callbacks.ProductPurchaseListener
import app.livestream.callbacks.StatsUpdater
import app.livestream.callbacks.StreamGiftActions
import app.livestream.callbacks.ViewerAvatarUpdater
import app.livestream.callbacks.ViewersCountUpdater
import app.util.SharedPreferenceUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.Model.BroadCasterModel
import com.zennevan.Model.CardDetailResponse
import com.zennevan.Model.CommentModel
import com.zennevan.Model.GiftModel
import com.zennevan.Model.GiftSentDataModel
import com.zennevan.Model.JoinRequestModel
import com.zennevan.Model.LiveStreamViewersModel
import com.zennevan.Model.LoginResponse
import com.zennevan.Model.MoneyToCoinRelationModel
import com.zennevan.Model.ReportReasonsModel
import com.zennevan.Model.ReportUserReasonsModel
import com.zennevan.R
import com.zennevan.service.OnClearFromRecentService
import io.agora.rtc.Constants
import io.agora.rtc.RtcEngine
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import okhttp3.OkHttpClient
import okhttp3.Request
import java.lang.reflect.Type
import java.util.Random
import org.json.JSONObject
import pl.droidsonroids.gif.GifImageView

/**
 * The screen also takes the viewers-list dialog's callbacks (block, report, invite, follow,
 * paging) and Google Play purchase results, all of which end in socket emits on this activity.
 */
class LiveAudioStreamActivity : BaseActivity(), ViewerListDialog.StreamEventListener, PurchasesUpdatedListener {

    /**
     * The screen's hold on the engine: joins the stream's channel with the user's id as uid and
     * switches the local role between broadcaster and audience.
     */
    class EngineComponent(val rtcEngine: RtcEngine?) {
        fun joinChannel(channelName: String, uid: Int) {
            // The token argument is null and the optional info is empty, so the join carries only
            // the channel name and uid; with a null engine nothing happens.
            rtcEngine?.joinChannel(null, channelName, "", uid)
        }

        fun setClientRole(role: Int) {
            // Takes the Agora role constants used throughout this class,
            // Constants.CLIENT_ROLE_BROADCASTER or CLIENT_ROLE_AUDIENCE.
            rtcEngine?.setClientRole(role)
        }
    }

    /**
     * Created in onCreate around the engine from getRtcEngine(); later callers still go through ?.
     * on it.
     */
    var component: EngineComponent? = null
    /**
     * Stays null when no "userData" is stored, so every loginResponse?.userId comparison then
     * fails and names come out null.
     */
    var loginResponse: LoginResponse? = null
    /**
     * Is 0 until set; most emits send it as a string built with "" + streamingId, while
     * acceptInvitation and rejectInvitation put the Int itself.
     */
    var streamingId: Int = 0
    var channelName: String = ""
    var streamerId: String = ""
    /**
     * Set by blockUser before the emit, so the blockUser reply branch and onUserBlocked can tell
     * whether the blocked user is the streamer.
     */
    var blockedUserId: String = ""
    var mainBroadcasterId: String = ""
    /**
     * Taken from the intent and reset to audience by leaveBroadcasting; onBackPressed,
     * updateRequestIcon and onRequestIconClicked all branch on it.
     */
    var userRole: Int = Constants.CLIENT_ROLE_AUDIENCE
    var isMainBroadcaster = false
    var isFromNotification = false
    /**
     * Tells apart the two ways a leaveBroadcasting request is sent: true from the back button,
     * false when the host removed the seat.
     */
    var isLeavingAsBroadcaster = false
    var isEmailDialogOpen = false
    /**
     * Chooses the endpoint in reportTarget: true reports the stream, false reports a single user;
     * onReportClicked sets it to false.
     */
    var isReportingStreamer = false
    var reportedUserId: String = ""
    /**
     * The pending invitation that acceptInvitation and rejectInvitation answer.
     */
    var invitationId: String = ""
    var otpDialog: OtpVerifyDialog? = null
    var progressDialog: ProgressDialogHelper? = null
    var actionDialog: Dialog? = null
    var audioStreamSession: ViewerListDialog? = null
    var joinRequestsDialog: StreamState? = null
    var walletDialog: StreamGiftActions? = null
    var paymentDialog: CoinPurchaseHandler2? = null
    var popupWindow: PopupWindow? = null
    /**
     * Cancelled both in rejectInvitation and in onDestroy, so it cannot fire after the invitation
     * panel is gone or the screen is destroyed.
     */
    var countDownTimer: CountDownTimer? = null
    var cacheKey: CommentAdapter? = null
    var lastComment: CommentModel? = null
    val comments = ArrayList<CommentModel>()
    val viewers = ArrayList<LiveStreamViewersModel>()
    val streamData = ArrayList<LiveStreamViewersModel>()
    /**
     * Mirrors isMainBroadcaster as read in onCreate.
     */
    var streamExtra = false
    /**
     * Seat order: index 0 is shown in the first seat and mic button, and toggleMic indexes
     * straight into this list.
     */
    val broadcasters = ArrayList<BroadCasterModel>()
    val reportReasons = ArrayList<ReportReasonsModel>()
    val reportUserReasons = ArrayList<ReportUserReasonsModel>()
    val cards = ArrayList<CardDetailResponse>()
    /**
     * A queue paired with isEntranceAnimating: a new entry starts EntranceEffectDisplay only when
     * no effect is running, so effects play one after another.
     */
    val entranceEffects = ArrayList<CommentModel>()
    var isEntranceAnimating = false
    var unusedCount = 0
    /**
     * Same queue-and-flag pattern as entranceEffects, drained by GiftOneDisplay while
     * isGiftAnimating is true.
     */
    val giftQueue = ArrayList<GiftSentDataModel>()
    var isGiftAnimating = false
    val random = Random()
    /**
     * Holds the coin package picked in showCoinPackages for the payment step that follows.
     */
    var selectedCoinPackage: MoneyToCoinRelationModel? = null
    /**
     * Built in onCreate with this activity as purchase listener; the connection is only started
     * once the user picks Google Play as payment method.
     */
    var billingClient: BillingClient? = null
    var skuDetails: SkuDetails? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_audio_stream)
        progressDialog = ProgressDialogHelper(this)
        // An empty or missing preference leaves loginResponse null rather than failing in Gson.
        val userData = SharedPreferenceUtils.getInstance(this).getString("userData", "")
        if (userData != null && userData != "") {
            loginResponse = Gson().fromJson(userData, LoginResponseType().type)
        }
        // These extras decide the whole flow: host start versus viewer join, and the initial
        // engine role.
        isMainBroadcaster = intent.getBooleanExtra("is_main_BroadCaster", false)
        isFromNotification = intent.getBooleanExtra("isFromNotification", false)
        userRole = intent.getIntExtra("key_user_role", Constants.CLIENT_ROLE_AUDIENCE)
        streamExtra = isMainBroadcaster
        // Registered here and removed in onDestroy; the two calls must stay paired.
        cacheManager.addListener(this)
        component = EngineComponent(getRtcEngine())
        // The role is applied before any channel join, so a viewer enters the channel as audience
        // unless the intent said otherwise.
        component!!.setClientRole(userRole)
        // Pending purchases are enabled on the builder, and Play results arrive in
        // onPurchasesUpdated through setListener(this).
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()

        // Each ClickHandler gets an index that selects its action, so these numbers must stay
        // matched to their views.
        findViewById<View>(R.id.heart).setOnClickListener(ClickHandler(0, this))
        findViewById<View>(R.id.closeBtn).setOnClickListener(ClickHandler(1, this))
        findViewById<View>(R.id.imgRoundProfile).setOnClickListener(ClickHandler(2, this))
        findViewById<View>(R.id.imgSeat1).setOnClickListener(ClickHandler(3, this))
        findViewById<View>(R.id.imgSeat2).setOnClickListener(ClickHandler(4, this))
        findViewById<View>(R.id.imgSeat3).setOnClickListener(ClickHandler(5, this))
        findViewById<View>(R.id.imgSeat4).setOnClickListener(ClickHandler(6, this))
        findViewById<View>(R.id.addcomment).setOnClickListener(ClickHandler(7, this))
        findViewById<View>(R.id.viewersLayout).setOnClickListener(ClickHandler(8, this))
        findViewById<View>(R.id.gift).setOnClickListener { openGiftSheet() }
        findViewById<View>(R.id.imgRequest).setOnClickListener { onRequestIconClicked() }
        findViewById<View>(R.id.acceptRequest).setOnClickListener { acceptInvitation() }
        findViewById<View>(R.id.rejectRequest).setOnClickListener { rejectInvitation() }
        // audioBtn (single-host layout) and audioBtn1 (first seat) both toggle broadcasters[0],
        // the same person in the two layouts.
        findViewById<View>(R.id.audioBtn).setOnClickListener { toggleMic(0) }
        findViewById<View>(R.id.audioBtn1).setOnClickListener { toggleMic(0) }
        findViewById<View>(R.id.audioBtn2).setOnClickListener { toggleMic(1) }
        findViewById<View>(R.id.audioBtn3).setOnClickListener { toggleMic(2) }
        findViewById<View>(R.id.audioBtn4).setOnClickListener { toggleMic(3) }

        if (isMainBroadcaster) {
            // Going live: the go-live screen's request is sent from here for audio, and the host
            // takes the first seat at once; the channel is joined once the start reply names it.
            val streamJson = JSONObject(intent.getStringExtra("AUDIO_STREAM_DATA") ?: "{}")
            // optString gives an empty name when the go-live data lacks the key or the extra is
            // missing and "{}" is parsed.
            channelName = streamJson.optString("streaming_channel_name")
            streamerId = loginResponse?.userId.toString()
            mainBroadcasterId = streamerId
            findViewById<AppCompatTextView>(R.id.streamerName).text = loginResponse?.username
            broadcasters.clear()
            // The host is the only entry, so updateBroadCasterViews shows the single-profile
            // layout and the host's mic state.
            broadcasters.add(BroadCasterModel(0, loginResponse?.userId, loginResponse?.username, loginResponse?.gender, 1, 1, "", ""))
            updateBroadCasterViews()
            updateRequestIcon()
            socketManager?.emit("startStreaming", "response", streamJson, true, false, this)
        } else {
            // The extra may hold an Int or a String; toString covers both, and a missing extra
            // turns into "null", fails toIntOrNull and leaves 0.
            streamingId = intent.extras?.get("streaming_id").toString().toIntOrNull() ?: 0
            streamerId = intent.getStringExtra("streamer_id") ?: ""
            channelName = intent.getStringExtra("streaming_channel_name") ?: ""
            checkStreamStatus()
        }
    }

    /**
     * Asks whether the streamer is still in the channel before joining; a dead session is ended.
     */
    fun checkStreamStatus() {
        // The progress dialog is shown before the asynchronous request.
        progressDialog?.showProgress(false)
        val request = Request.Builder()
            .url(getString(R.string.socket_url) + "/channel/user/property?uid=" + streamerId + "&channel=" + channelName)
            .build()
        // The call runs on OkHttp's thread, and its result goes to AudioStreamStatusCallback with
        // this activity; joinStreaming and endDeadSession in the companion take the activity as a
        // parameter so they can be called from outside an instance.
        OkHttpClient().newCall(request).enqueue(AudioStreamStatusCallback(this))
    }

    /**
     * May be called off the UI thread, so every branch that touches views, dialogs or the shared
     * lists posts its work with runOnUiThread; list payloads are parsed with Gson before the post.
     */
    override fun onMessageReceived(response: String, responseTag: String) {
        Log.d("LiveApp == ", "audio stream response $response")
        val json = JSONObject(response)
        // optInt yields 0 when "code" is missing, so a reply without a code fails every code == 1
        // check.
        val code = json.optInt("code")
        val message = json.optString("message")
        // A method_name that matches no branch is dropped without any effect.
        when (json.optString("method_name")) {
            "verifyOTPForPhoneNumberChange" -> runOnUiThread(AudioResponseRunnable(0, code, this, json))
            "verifyEmail" -> runOnUiThread(AudioResponseRunnable(1, code, this, json))
            "startStreaming" -> runOnUiThread(AudioResponseRunnable(2, code, this, json))
            "getStreamingViewers" -> runOnUiThread(AudioResponseRunnable(3, code, this, json))
            "endStreaming" -> runOnUiThread(AudioResponseRunnable(4, code, this, json))
            "getStreamingSummary" -> runOnUiThread(AudioResponseRunnable(5, code, this, json))
            "leaveStreaming" -> runOnUiThread(AudioResponseRunnable(6, code, this, json))
            "joinStreaming" -> runOnUiThread(AudioResponseRunnable(7, code, this, json))
            "leaveBroadcasting" -> runOnUiThread(AudioResponseRunnable(8, code, this, json))
            "acceptStreamingInvitation" -> runOnUiThread(AudioResponseRunnable(10, code, this, if (code == 1) json else message))
            "commentStreaming" -> runOnUiThread(AudioResponseRunnable(11, code, this, json))
            "getOtherUserProfile" -> runOnUiThread(AudioResponseRunnable(12, code, this, json))
            "getReportStreamingReasons" -> runOnUiThread(AudioResponseRunnable(13, code, this, json))
            "getReportUserReasons" -> runOnUiThread(AudioResponseRunnable(14, code, this, json))
            "muteUnmuteMic", "broadcastersUpdated" -> runOnUiThread(AudioResponseRunnable(15, code, this, json))
            "streamingInvitation" -> runOnUiThread(AudioResponseRunnable(16, code, this, json))
            "joinBroadcasting" -> {
                // Two posts in a fixed order: the activity action with index 0 runs before the
                // response runnable with index 17 for the same reply.
                runOnUiThread(ActivityActionRunnable(0, code, this))
                runOnUiThread(AudioResponseRunnable(17, code, this, json))
            }
            "broadcasterLeft" -> runOnUiThread(AudioResponseRunnable(18, code, this, json))
            "removedFromBroadcasting" -> runOnUiThread(AudioResponseRunnable(19, code, this, json))
            "getCards" -> runOnUiThread(AudioResponseRunnable(20, code, this, json))
            "streamEnded" -> runOnUiThread(ActivityActionRunnable(1, code, this))
            "streamingRequestAccepted" -> runOnUiThread(ActivityActionRunnable(2, code, this))
            "getProfile" -> if (code == 1) runOnUiThread(ResponseHandlerRunnable(0, this, json))
            "likeStreaming" -> if (code == 1) runOnUiThread(ResponseHandlerRunnable(9, this, json)) else runOnUiThread(ResponseHandlerRunnable(1, this, message))
            "streamingRequest", "sendStreamingRequest" -> if (code == 1) runOnUiThread(ResponseHandlerRunnable(if (isMainBroadcaster) 11 else 2, this, json)) else runOnUiThread(ResponseHandlerRunnable(1, this, message))
            "followUnfollowUser", "reportUser", "reportStreaming" -> runOnUiThread(ResponseHandlerRunnable(14, this, json))
            // A blocked streamer is told of by onUserBlocked (AudioResponseRunnable 9), which leaves the stream.
            "blockUser" -> if (code != 1 || blockedUserId != streamerId) runOnUiThread(ResponseHandlerRunnable(14, this, json))
            "sendMessage", "rejectStreamingInvitation", "sendStreamingInvitation", "reconnectStream" ->
                runOnUiThread(ResponseHandlerRunnable(3, this, json))
            "buyCoinsFromApp" -> runOnUiThread(ResponseHandlerRunnable(14, this, json))
            "buyCoinsStripe" -> runOnUiThread(ResponseHandlerRunnable(15, this, json))
            "buyCoinsViaStoredCard", "buyCoinsFromGooglePlay" -> runOnUiThread(ResponseHandlerRunnable(16, this, json))
            "getStreamersList" -> runOnUiThread(ResponseUpdateRunnable(0, code, this, json, message))
            "acceptStreamingRequest" -> runOnUiThread(ResponseUpdateRunnable(1, code, this, message, json))
            "rejectStreamingRequest" -> runOnUiThread(ResponseUpdateRunnable(2, code, this, message, json))
            "getStreamingRequests" -> if (code == 1 && json.has("data")) {
                // The anonymous TypeToken keeps the list's element type at runtime; without it
                // Gson would not build JoinRequestModel items.
                val requests: ArrayList<JoinRequestModel> = Gson().fromJson(json.getJSONArray("data").toString(), object : TypeToken<ArrayList<JoinRequestModel>>() {}.type)
                // If the requests dialog was never opened the parsed page is discarded.
                runOnUiThread { joinRequestsDialog?.addJoinRequests(requests) }
            }
            "viewersUpdated" -> ViewersParseTask(this, 1, message, json).run()
            "userJoined" -> if (json.has("data")) {
                val joined: CommentModel = Gson().fromJson(json.getJSONObject("data").toString(), CommentTypeToken().type)
                // Only joins with an entrance effect are queued for the effect display.
                if (joined.is_entrance_effect_available == 1) runOnUiThread {
                    entranceEffects.add(joined)
                    // Both the queue and the flag are touched only inside the UI-thread block, so
                    // the check and the start of the display cannot interleave with another join.
                    if (!isEntranceAnimating) EntranceEffectDisplay(this).run()
                }
            }
            "sendGift", "giftReceived" -> if (code == 1 && json.has("data")) {
                val gift: GiftSentDataModel = Gson().fromJson(json.getJSONObject("data").toString(), GiftSentTypeToken().type)
                runOnUiThread {
                    giftQueue.add(gift)
                    // A gift that arrives while another is animating only waits in giftQueue.
                    if (!isGiftAnimating) GiftOneDisplay(this).run()
                }
            } else if (code == 0) runOnUiThread(ResponseHandlerRunnable(1, this, message))
            "streamStats" -> runOnUiThread(StatsUpdater(this, json))
            "getWalletBalance" -> if (code == 1) runOnUiThread {
                // The balance is read from the first element of the data array as a string.
                walletDialog?.setCoinBalance(json.getJSONArray("data").getJSONObject(0).getString("total_coins"))
            }
            "checkEmail" -> runOnUiThread {
                if (code == 0) {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                } else {
                    // The dialog is opened with the email from the reply's data, or an empty one
                    // if it is missing.
                    otpDialog = object : OtpVerifyDialog(this, "", "", "", true, json.optJSONObject("data")?.optString("email") ?: "") {
                        override fun onOtpConfirmed(phoneNumber: String, countryCode: String, otp: String) {
                        }

                        // Here code is the verification code typed by the user and hides the
                        // reply's code from the enclosing scope; the verifyEmail reply returns to
                        // this method as AudioResponseRunnable index 1.
                        override fun onEmailConfirmed(email: String, code: String) {
                            val obj = JSONObject()
                            obj.put("email", email)
                            obj.put("email_verification_code", code)
                            socketManager?.emit("verifyEmail", "response", obj, true, false, this@LiveAudioStreamActivity)
                        }

                        override fun onCancel() {
                        }
                    }
                    otpDialog?.setCancelable(true)
                    otpDialog?.show()
                }
            }
            "getMoneyToCoinsRelation" -> if (code == 1 && json.has("data")) {
                val relations: ArrayList<MoneyToCoinRelationModel> = Gson().fromJson(json.getJSONArray("data").toString(), MoneyListTypeToken().type)
                // The package list is parsed off the UI thread and the selection dialog is opened
                // on it.
                runOnUiThread { showCoinPackages(relations) }
            } else runOnUiThread(ResponseHandlerRunnable(1, this, message))
        }
    }

    override fun onUserBlocked(response: String) {
        // Only a block of the current streamer is acted on; the raw response goes on with a code
        // fixed at 1.
        if (blockedUserId == streamerId) runOnUiThread(AudioResponseRunnable(9, 1, this, response))
    }

    override fun onResume() {
        super.onResume()
        // Points the shared socket manager back at this screen every time it comes to the front.
        socketManager?.activity = this
    }

    /**
     * super is not called, so the back key never closes the screen directly; it only sends the
     * leave request that fits the user's role.
     */
    override fun onBackPressed() {
        if (isMainBroadcaster) {
            val json = JSONObject()
            // The host ends the whole stream rather than leaving it.
            json.put("streaming_id", "" + streamingId)
            json.put("streaming_channel_name", channelName)
            socketManager?.emit("endStreaming", "response", json, true, false, this)
        } else if (userRole == Constants.CLIENT_ROLE_BROADCASTER) {
            // Set before the request so the leave goes down the user-initiated path.
            isLeavingAsBroadcaster = true
            sendLeaveBroadcasting()
        } else {
            leaveStreaming()
        }
    }

    override fun onDestroy() {
        cacheManager.removeListener(this)
        // Leaves through getRtcEngine() directly instead of component.
        getRtcEngine().leaveChannel()
        countDownTimer?.cancel()
        dismissPopup()
        // Stops the service that startRecentClearService started with this stream's ids.
        stopService(Intent(this, OnClearFromRecentService::class.java))
        super.onDestroy()
    }

    override fun onRejoinChannelSuccess(channel: Int, uid: Int) {
        // Back in the channel after a drop: the server is asked to restore this user's place.
        runOnUiThread(ReconnectScheduler(uid))
    }

    fun findCachedViewById(id: Int): View? = findViewById(id)

    fun getViewById(id: Int): View? = findViewById(id)

    fun getProfile() {
        socketManager?.emit("getProfile", "response", JSONObject(), false, false, this)
    }

    fun getStreamerProfile(userId: String) {
        val json = JSONObject()
        json.put("other_user_id", userId)
        socketManager?.emit("getOtherUserProfile", "response", json, true, false, this)
    }

    fun followUnfollowUser(userId: String, followStatus: String) {
        val json = JSONObject()
        json.put("followed_user_id", userId)
        json.put("is_follow", followStatus)
        socketManager?.emit("followUnfollowUser", "response", json, true, false, this)
    }

    fun blockUser(userId: String) {
        // Stored before sending, since the reply is told apart only by comparing this id with
        // streamerId.
        blockedUserId = userId
        val json = JSONObject()
        json.put("blocked_user_id", userId)
        json.put("is_block", "1")
        socketManager?.emit("blockUser", "response", json, true, false, this)
    }

    fun leaveStreaming() {
        val json = JSONObject()
        json.put("streaming_id", "" + streamingId)
        json.put("streaming_channel_name", channelName)
        socketManager?.emit("leaveStreaming", "response", json, true, false, this)
    }

    fun sendLeaveBroadcasting() {
        val json = JSONObject()
        json.put("streaming_id", "" + streamingId)
        json.put("streaming_channel_name", channelName)
        socketManager?.emit("leaveBroadcasting", "response", json, true, false, this)
    }

    /**
     * Takes a seat: the engine role becomes broadcaster once the server has placed the user.
     */
    fun joinBroadcasting(streamingId: Int, channelName: String) {
        val json = JSONObject()
        json.put("streaming_id", "" + streamingId)
        json.put("streaming_channel_name", channelName)
        socketManager?.emit("joinBroadcasting", "response", json, true, false, this)
    }

    /**
     * The seat was taken away by the host: back to the audience, and the server is told the seat
     * is left (its reply rejoins the stream as audience).
     */
    fun leaveBroadcasting() {
        // The flag is cleared so the leaveBroadcasting reply is taken as host removal, not as the
        // user choosing to leave.
        isLeavingAsBroadcaster = false
        userRole = Constants.CLIENT_ROLE_AUDIENCE
        component?.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
        // The local mic is muted along with the role change, so nothing more is sent from the
        // former seat.
        component?.rtcEngine?.muteLocalAudioStream(true)
        OnClearFromRecentService.isLeavingBroadcast = false
        updateRequestIcon()
        sendLeaveBroadcasting()
    }

    fun startRecentClearService() {
        val serviceIntent = Intent(this, OnClearFromRecentService::class.java)
        // Both ids are sent as strings, and the static isBroadcaster flag on the service is set as
        // well as the extra.
        serviceIntent.putExtra("streamingId", "" + streamingId)
        serviceIntent.putExtra("streamingChannelName", channelName)
        serviceIntent.putExtra("isBroadcaster", isMainBroadcaster)
        OnClearFromRecentService.isBroadcaster = isMainBroadcaster
        startService(serviceIntent)
    }

    /**
     * The request icon: the host sees pending requests, the audience can ask for a free seat, a
     * co-host sees none.
     */
    fun updateRequestIcon() {
        val imgRequest = findViewById<AppCompatImageView>(R.id.imgRequest)
        if (isMainBroadcaster) {
            imgRequest.visibility = View.VISIBLE
        } else if (userRole == Constants.CLIENT_ROLE_BROADCASTER || broadcasters.size >= MAX_BROADCASTERS) {
            imgRequest.visibility = View.GONE
        } else {
            imgRequest.visibility = View.VISIBLE
        }
    }

    /**
     * One broadcaster shows the big profile; from two on the seats show in join order, the main
     * broadcaster first.
     */
    fun updateBroadCasterViews() {
        val seats = arrayOf(R.id.seat1, R.id.seat2, R.id.seat3, R.id.seat4)
        val images = arrayOf(R.id.imgSeat1, R.id.imgSeat2, R.id.imgSeat3, R.id.imgSeat4)
        val names = arrayOf(R.id.tvSeat1, R.id.tvSeat2, R.id.tvSeat3, R.id.tvSeat4)
        // Example: with 3 broadcasters the multi layout shows, seats 1 to 3 are filled from
        // broadcasters[0..2] and seat 4 is hidden.
        if (broadcasters.size > 1) {
            findViewById<View>(R.id.singleBroadcaster).visibility = View.GONE
            findViewById<View>(R.id.multiBroadcasters).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.singleBroadcaster).visibility = View.VISIBLE
            findViewById<View>(R.id.multiBroadcasters).visibility = View.GONE
        }
        for (i in seats.indices) {
            // With one broadcaster every seat is hidden, because that person is shown in the
            // single layout instead.
            if (i < broadcasters.size && broadcasters.size > 1) {
                findViewById<View>(seats[i]).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(names[i]).text = broadcasters[i].username
                // A null thumbnail becomes an empty URI string.
                findViewById<SimpleDraweeView>(images[i]).setImageURI(broadcasters[i].thumb_profile_picture?.toString() ?: "")
            } else {
                findViewById<View>(seats[i]).visibility = View.GONE
            }
        }
        // With an empty list the else branch runs and its loop does nothing, since min(0, 4) is 0.
        if (broadcasters.size == 1) {
            findViewById<ImageView>(R.id.audioBtn).setImageResource(if (broadcasters[0].is_mic_on != 0) R.drawable.ic_microphone_enabled else R.drawable.ic_microphone_disabled)
        } else {
            val buttons = arrayOf(R.id.audioBtn1, R.id.audioBtn2, R.id.audioBtn3, R.id.audioBtn4)
            // min() caps the loop at four buttons even if the server reports more broadcasters.
            for (i in 0 until Math.min(broadcasters.size, buttons.size)) {
                findViewById<ImageView>(buttons[i]).setImageResource(if (broadcasters[i].is_mic_on != 0) R.drawable.ic_microphone_enabled else R.drawable.ic_microphone_disabled)
            }
        }
    }

    /**
     * The host may switch any seat's microphone, a co-host only their own.
     */
    fun toggleMic(index: Int) {
        // A button for a seat with nobody in it is ignored.
        if (index >= broadcasters.size) return
        val seat = broadcasters[index]
        if (!isMainBroadcaster && seat.streamer_id != loginResponse?.userId) return
        val json = JSONObject()
        json.put("streaming_id", "" + streamingId)
        json.put("streaming_channel_name", channelName)
        json.put("user_id", seat.streamer_id)
        // The request asks for the opposite state: any nonzero is_mic_on counts as on and sends 0,
        // for example 1 becomes 0 and 0 becomes 1; the local list changes only when the server's
        // update arrives.
        json.put("is_mic_on", if (seat.is_mic_on != 0) 0 else 1)
        socketManager?.emit("muteUnmuteMic", "response", json, false, false, this)
    }

    fun onRequestIconClicked() {
        // The host opens the pending requests; an audience member asks for a seat, and a co-host's
        // tap does nothing.
        if (isMainBroadcaster) {
            showJoinRequestsDialog()
        } else if (userRole == Constants.CLIENT_ROLE_AUDIENCE) {
            val json = JSONObject()
            json.put("streaming_id", "" + streamingId)
            json.put("streaming_channel_name", channelName)
            socketManager?.emit("sendStreamingRequest", "response", json, true, false, this)
        }
    }

    fun acceptInvitation() {
        val json = JSONObject()
        json.put("streaming_invitations_id", invitationId)
        json.put("streaming_channel_name", channelName)
        json.put("streaming_id", streamingId)
        socketManager?.emit("acceptStreamingInvitation", "response", json, true, false, this)
    }

    fun rejectInvitation() {
        // The timer is stopped and the panel hidden before the emit, so the reject takes effect on
        // screen without waiting for the reply.
        countDownTimer?.cancel()
        findViewById<View>(R.id.mainLayoutRequestArrived).visibility = View.GONE
        val json = JSONObject()
        json.put("streaming_invitations_id", invitationId)
        json.put("streaming_channel_name", channelName)
        json.put("streaming_id", streamingId)
        socketManager?.emit("rejectStreamingInvitation", "response", json, true, false, this)
    }

    fun dismissPopup() {
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
    }

    fun showJoinRequestsDialog() {
        // Each answer is sent and its row removed from the dialog at once, without waiting for the
        // server's reply.
        joinRequestsDialog = object : StreamState(this, R.style.AppBottomSheetDialogTheme) {
            override fun acceptRequest(data: JoinRequestModel) {
                answerRequest("acceptStreamingRequest", data)
                removeJoinRequest(data)
            }

            override fun rejectRequest(data: JoinRequestModel) {
                answerRequest("rejectStreamingRequest", data)
                removeJoinRequest(data)
            }
        }
        joinRequestsDialog!!.setCancelable(true)
        joinRequestsDialog!!.show()
    }

    fun answerRequest(method: String, data: JoinRequestModel) {
        val json = JSONObject()
        json.put("streaming_id", "" + streamingId)
        json.put("streaming_channel_name", channelName)
        // The request is named both by its own id and by the user who sent it.
        json.put("streaming_requests_id", data.streaming_requests_id)
        json.put("user_id", data.user_id)
        socketManager?.emit(method, "response", json, true, false, this)
    }

    fun getStreamingRequests() {
        val json = JSONObject()
        json.put("streaming_id", "" + streamingId)
        json.put("streaming_channel_name", channelName)
        // Takes the page from the open dialog, or asks for page 1 when no dialog exists.
        json.put("page_no", "" + (joinRequestsDialog?.pageNumber ?: 1))
        socketManager?.emit("getStreamingRequests", "response", json, false, false, this)
    }

    fun getStreamingViewers(page: Int) {
        val json = JSONObject()
        json.put("streaming_id", "" + streamingId)
        json.put("streaming_channel_name", channelName)
        json.put("page_no", "" + page)
        socketManager?.emit("getStreamingViewers", "response", json, false, false, this)
    }

    fun openGiftSheet() {
        // The gift sheet gets this activity twice, once as context and once as the target of its
        // actions; the instance is kept so the getWalletBalance reply can update its balance.
        walletDialog = StreamGiftActions(this, this)
        walletDialog!!.setCancelable(true)
        walletDialog!!.show()
    }

    fun sendGift(gifts: ArrayList<GiftModel>, receiverId: Int, coins: Int) {
        val json = JSONObject()
        json.put("streaming_id", "" + streamingId)
        json.put("streaming_channel_name", channelName)
        json.put("receiver_id", receiverId)
        json.put("total_coins", coins)
        // Entries whose gift_quantity is the string "0" are left out; the rest go through Gson and
        // are wrapped as a JSONArray so they are sent as an array, not a string.
        json.put("gifts", org.json.JSONArray(Gson().toJson(gifts.filter { it.gift_quantity != "0" })))
        socketManager?.emit("sendGift", "response", json, true, false, this)
    }

    fun getCards(location: String) {
        val json = JSONObject()
        json.put("location", location)
        socketManager?.emit("getCards", "response", json, true, false, this)
    }

    fun showCoinPackages(relations: ArrayList<MoneyToCoinRelationModel>) {
        // The current balance is shown as a string, or as an empty one when no user is loaded.
        val coinDialog = object : CoinSelectDialog(this, R.style.AppBottomSheetDialogTheme, "" + (loginResponse?.totalCoins ?: ""), relations) {
            override fun onCoinSelected(coin: MoneyToCoinRelationModel) {
                // The coin dialog closes before the payment sheet opens, so only one sheet is on
                // screen.
                dismiss()
                selectedCoinPackage = coin
                object : PaymentMethodSheet(this@LiveAudioStreamActivity, R.style.AppBottomSheetDialogTheme, true) {
                    override fun onPaymentMethodSelected(mehod: String) {
                        // Method "1" opens the in-app card purchase sheet; any other value goes to
                        // Google Play with the package's trimmed product id.
                        if ("1" == mehod) {
                            paymentDialog = CoinPurchaseHandler2(this@LiveAudioStreamActivity, coin, this@LiveAudioStreamActivity, R.style.AppBottomSheetDialogTheme, coin, coin.total_coins + " coins")
                            paymentDialog!!.setCancelable(true)
                            paymentDialog!!.show()
                            // actionDialog is pointed at the card sheet.
                            actionDialog = paymentDialog
                        } else {
                            billingClient?.startConnection(ProductPurchaseListener(this@LiveAudioStreamActivity, coin.product_id.trim()))
                        }
                    }
                }.show()
            }
        }
        coinDialog.setCancelable(true)
        coinDialog.show()
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // A failed result or a null purchase list is ignored.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                // Each purchase is consumed, which makes the same Play product purchasable again;
                // CoinPurchaseListener gets the purchase so its result can be reported.
                billingClient?.consumeAsync(params, CoinPurchaseListener(this, purchase))
            }
        }
    }

    override fun onBlockClicked(viewer: LiveStreamViewersModel) {
        // Goes through blockUser, which records the id the reply is checked against.
        blockUser(viewer.user_id.toString())
    }

    override fun onReportClicked(viewer: LiveStreamViewersModel) {
        reportedUserId = viewer.user_id.toString()
        isReportingStreamer = false
        // The target is stored and the mode set to user reporting before the reasons are fetched,
        // so the later reportTarget call picks reportUser.
        socketManager?.emit("getReportUserReasons", "response", JSONObject(), true, false, this)
    }

    override fun onSendRequestClicked(viewer: LiveStreamViewersModel) {
        val json = JSONObject()
        json.put("streaming_id", "" + streamingId)
        json.put("streaming_channel_name", channelName)
        json.put("user_id", viewer.user_id)
        socketManager?.emit("sendStreamingInvitation", "response", json, true, false, this)
    }

    override fun onFollowToggled(followId: String, viewer: LiveStreamViewersModel) {
        followUnfollowUser(viewer.user_id.toString(), followId)
    }

    override fun onLoadMore(page: Int) {
        // Paging of the viewers list is pulled from the server one page at a time.
        getStreamingViewers(page)
    }

    companion object {
        /** The main broadcaster and three co-hosts: the seats audioBtn1-4. */
        const val MAX_BROADCASTERS = 4

        /**
         * Static and taking the activity, so code holding only the activity can start the join.
         */
        fun joinStreaming(activity: LiveAudioStreamActivity, streamingId: Int, channelName: String) {
            val json = JSONObject()
            json.put("streaming_id", "" + streamingId)
            json.put("streaming_channel_name", channelName)
            BaseActivity.socketManager?.emit("joinStreaming", "response", json, true, false, activity)
        }

        /** Closes a stream whose streamer has left the channel without ending it. */
        fun endDeadSession(activity: LiveAudioStreamActivity, streamingId: Int, channelName: String) {
            val json = JSONObject()
            json.put("streaming_id", "" + streamingId)
            json.put("streaming_channel_name", channelName)
            json.put("streamer_id", activity.streamerId)
            // Also sends the streamer id from the activity.
            BaseActivity.socketManager?.emit("endDeadStreaming", "response", json, false, false, activity)
        }

        fun getMoneyToCoinsRelation(activity: LiveAudioStreamActivity) {
            // Clears the email-dialog flag before asking for the coin packages.
            activity.isEmailDialogOpen = false
            BaseActivity.socketManager?.emit("getMoneyToCoinsRelation", "response", JSONObject(), true, false, activity)
        }

        fun sendEmailCheck(activity: LiveAudioStreamActivity, email: String) {
            val json = JSONObject()
            json.put("email", email)
            BaseActivity.socketManager?.emit("checkEmail", "response", json, true, false, activity)
        }

        /** Reports the stream of the streamer or, from the viewers list, a user, with the picked reason. */
        fun reportTarget(activity: LiveAudioStreamActivity, userId: String, reasonId: Int?, reasonText: String?) {
            val json = JSONObject()
            json.put("reported_user_id", userId)
            // A null reason text is sent as an empty string and a null reason id as 0.
            json.put("reason_text", reasonText ?: "")
            if (activity.isReportingStreamer) {
                json.put("streaming_id", "" + activity.streamingId)
                json.put("report_live_streaming_reason_id", reasonId ?: 0)
                BaseActivity.socketManager?.emit("reportStreaming", "response", json, true, false, activity)
            } else {
                json.put("report_user_reason_id", reasonId ?: 0)
                BaseActivity.socketManager?.emit("reportUser", "response", json, true, false, activity)
            }
        }

        fun showKonfetti(activity: LiveAudioStreamActivity) {
            val konfettiView = activity.findViewById<KonfettiView>(R.id.viewKonfetti)
            konfettiView.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.Square, Shape.Circle)
                .addSizes(Size(12, 5f))
                .setPosition(-50f, konfettiView.width + 50f, -50f, -50f)
                .streamFor(300, 5000L)
        }

        fun showLightBulbEffect(activity: LiveAudioStreamActivity) {
            activity.findViewById<GifImageView>(R.id.lightBulbEffect).visibility = View.VISIBLE
            // Hides the effect after 5 seconds; each call schedules its own hide.
            Handler(Looper.getMainLooper()).postDelayed(LightBulbHider(activity), 5000)
        }
    }


    internal object NoOpRunnable : Runnable { override fun run() {} }

    private inner class ReconnectScheduler(private val targetId: Int) : Runnable {
        override fun run() {
            // Handler() uses the current thread's looper, which is the main one because
            // runOnUiThread runs this; the half-second delay sits between the rejoin event and the
            // reconnect request.
            Handler().postDelayed(ReconnectRunnable(), 500)
        }

        // Asks the server to reconnect the stream when the target is the logged-in user.
        private inner class ReconnectRunnable : Runnable {
            override fun run() {
                Log.d("Nuvio == ", "User handler")
                if (targetId == loginResponse?.userId) {
                    Log.d("Nuvio == ", "User true")
                    val json = JSONObject()
                    json.put("streaming_id", "" + streamingId)
                    json.put("streaming_channel_name", channelName)
                    socketManager?.emit("reconnectStream", "response", json, false, false, this@LiveAudioStreamActivity)
                }
            }
        }
    }

    /**
     * Only type 1 is handled; any other type does nothing.
     */
    private class ViewersParseTask(
        private val activity: LiveAudioStreamActivity,
        private val type: Int,
        private val message: String,
        private val json: JSONObject
    ) : Runnable {
        override fun run() {
            if (type == 1) {
                Log.d("LEFT == ", message)
                val listType: Type = object : TypeToken<ArrayList<LiveStreamViewersModel?>>() {}.type
                // The viewer array is read from data.viewers and becomes the element list the
                // UI-thread update copies in.
                val viewerList = Gson().fromJson<ArrayList<LiveStreamViewersModel>>(
                    json.getJSONObject("data").getJSONArray("viewers").toString(), listType
                )
                activity.runOnUiThread(ViewersUpdateRunnable(viewerList))
            }
        }

        private inner class ViewersUpdateRunnable(
            private val list: ArrayList<LiveStreamViewersModel>
        ) : Runnable {
            override fun run() {
                // The shared viewers list is replaced wholesale, so a reply with an empty array
                // empties it.
                activity.viewers.clear()
                if (list.isNotEmpty()) activity.viewers.addAll(list)

                val userObj: JSONObject = json.getJSONObject("data")
                // The avatar and count updaters are posted after the list is replaced, so they see
                // the new contents.
                activity.runOnUiThread(ViewerAvatarUpdater(activity, userObj))

                if (json.has("data")) {
                    val updateRunnable: Runnable = ViewersCountUpdater(activity, json)
                    activity.runOnUiThread(updateRunnable)
                }
            }
        }
    }

    private class IdleRunnable(private val value: Int) : Runnable {
        override fun run() {}
    }

    /**
     * Gson needs these concrete TypeToken subclasses to keep the generic target type at runtime.
     */
    private class GiftSentTypeToken : TypeToken<GiftSentDataModel?>()
    private class MoneyListTypeToken : TypeToken<List<MoneyToCoinRelationModel?>?>()
    private class LiveViewersTypeToken : TypeToken<ArrayList<LiveStreamViewersModel?>?>()
    private class CommentTypeToken : TypeToken<CommentModel?>()
}
