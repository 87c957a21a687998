/*
 * Runs one live stream session for the main broadcaster, a co-host or a viewer. The main
 * broadcaster joins the engine channel at once with a local preview tile, while a viewer's join
 * waits on checkStreamStatus. Actions go out as JSON through socketManager under a method name.
 * Replies and pushes return through onMessageReceived, which dispatches on method_name to numbered
 * helper cases, mostly on the UI thread. The broadcasters list drives the video grid, the audio
 * and request buttons and tile creation, while gifts and entrance effects queue behind running
 * flags.
 */
package com.zennevan.livestream.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.CommentAdapter
import app.callbacks.BaseActivity
import app.dialog.CardPaymentDialog
import app.dialog.CoinSelectDialog
import app.dialog.PaymentMethodSheet
import app.dialog.ProgressDialogHelper
import app.dialog.StreamState
import app.dialog.ViewerListDialog
import app.livestream.callbacks.BillingPurchaseListener
import app.livestream.callbacks.CoinPurchaseHandler
import app.livestream.callbacks.EntranceEffectRunnable
import app.livestream.callbacks.GiftEffectRunnable
import app.livestream.callbacks.GiftSelectionCallback
import app.livestream.callbacks.LightBulbHider2
import app.livestream.callbacks.LocalSurfaceSnapshotRunnable
import app.livestream.callbacks.ProductPurchaseListener2
import app.livestream.callbacks.RewardsStatsUpdater
import app.livestream.callbacks.RewardsTextUpdater2
import app.livestream.callbacks.VideoStreamStatusCallback
import app.livestream.stream.StreamLifecycleListener
import app.util.SharedPreferenceUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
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
import com.zennevan.dialog.OtpVerifyEmailDialog
import com.zennevan.service.OnClearFromRecentService
import io.agora.rtc.Constants
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import kotlin.jvm.internal.Ref
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import pl.droidsonroids.gif.GifImageView
import java.util.Random

/**
 * The live video stream screen, for the main broadcaster (opened from the go-live countdown), a
 * co-host and the audience (opened from search, a notification or a link). Server replies and
 * pushes arrive in onMessageReceived and are handed to ResponseTask, ResponseHandler,
 * ResponseRunnable and the other helpers on the UI thread.
 */
class LiveVideoStreamActivity : BaseActivity(), ViewerListDialog.StreamEventListener, StreamLifecycleListener,
    PurchasesUpdatedListener {

    /**
     * Sent as streaming_id in almost every emit; it stays 0 when the intent has no streaming_id
     * extra.
     */
    var streamingId: Int = 0
    var channelName: String = ""
    var streamerId: String = ""
    var noOfFans: String? = null
    var isMainBroadcaster = false
    var isFromNotification = false
    /**
     * Taken from the intent, but onCreate forces it to broadcaster for the main broadcaster;
     * onBackPressed reads it to tell a co-host from a viewer.
     */
    var userRole: Int = Constants.CLIENT_ROLE_AUDIENCE
    /**
     * leaveStreaming and a co-host's back press set it to true; the co-host's own
     * stop-broadcasting dialog resets it to false first.
     */
    var isLeaving = false
    /**
     * True only for the main broadcaster when streaming_mode_type is "2".
     */
    var requestsEnabled = false
    var loginUser: LoginResponse? = null

    /**
     * Tile models of everyone broadcasting: the audio button needs exactly one, the request button
     * needs fewer than four, and onUserJoined builds a tile only for a uid found here.
     */
    var broadcasters = ArrayList<BroadCasterModel>()
    var viewers = ArrayList<LiveStreamViewersModel>()
    var comments = ArrayList<CommentModel>()
    var commentModel: CommentModel? = null
    var recorder: CommentAdapter? = null
    /**
     * Gifts waiting for their effect; giftAnimationRunning keeps a second GiftEffectRunnable from
     * starting while one is running.
     */
    var giftsSent = ArrayList<GiftSentDataModel>()
    var giftAnimationRunning = false
    /**
     * Joined viewers with an entrance effect, queued the same way behind entranceEffectShown.
     */
    var entranceEffects = ArrayList<CommentModel>()
    var entranceEffectShown = false
    var pendingCount = 0
    val random = Random()

    var reportReasons = ArrayList<ReportReasonsModel>()
    var reportUserReasons = ArrayList<ReportUserReasonsModel>()
    var reportUserId: String = ""
    /**
     * Set by deleteUserProfile so the blockUser reply and onUserBlocked can tell whether the
     * streamer was the one blocked.
     */
    var blockedUserId: String = ""
    /**
     * Picks the route in sendReport: true sends reportStreaming, false sends reportUser;
     * onReportClicked sets it to false.
     */
    var isStreamerReport = false

    var otpDialog: Dialog? = null
    var pendingVerification = false
    /**
     * Set by requestEmailCheck before its emit; the checkEmail reply builds the OTP dialog for
     * this address.
     */
    var pendingEmail: String = ""
    var cardPaymentDialog: CardPaymentDialog? = null
    var cardDetails = ArrayList<CardDetailResponse>()
    var selectedCoinPackage: MoneyToCoinRelationModel? = null
    /**
     * Built in onCreate with this activity as listener, so finished purchases arrive in
     * onPurchasesUpdated.
     */
    var billingClient: BillingClient? = null
    var skuDetails: SkuDetails? = null
    /**
     * Kept so a getWalletBalance reply can write the coin total into the open gift sheet.
     */
    var walletDialog: GiftSelectionCallback? = null

    var rtcHelper: ViewerListDialog? = null
    /**
     * Its pageNumber is the page that getStreamingRequests asks for, and it collects the pages
     * that come back.
     */
    var joinRequestDialog: StreamState? = null
    var popupWindow: PopupWindow? = null
    var invitationId: String = ""
    /**
     * Cancelled when an invitation is answered and in onDestroy.
     */
    var invitationTimer: CountDownTimer? = null

    var loadingDialog: ProgressDialogHelper? = null
    var localVideoView: TextureView? = null
    /**
     * Set only by prepareRtcVideo for the local view, which onCreate calls on the main broadcaster
     * path only; reading it before that throws.
     */
    lateinit var localSurface: TextureView
    var imageData: ByteArray? = null
    var pendingText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_video_stream)
        // The signed-in user is kept as JSON under "userData"; loginUser is nullable, so every
        // later use reads it through ?. or falls back to a default.
        loginUser = Gson().fromJson(SharedPreferenceUtils.getInstance(this).getString("userData", ""), LoginResponse::class.java)
        isMainBroadcaster = intent.getBooleanExtra("is_main_BroadCaster", false)
        isFromNotification = intent.getBooleanExtra("isFromNotification", false)
        streamingId = intent.getIntExtra("streaming_id", 0)
        channelName = intent.getStringExtra("streaming_channel_name") ?: ""
        streamerId = intent.getStringExtra("streamer_id") ?: ""
        noOfFans = intent.getStringExtra("noOfFans")
        userRole = intent.getIntExtra("key_user_role", Constants.CLIENT_ROLE_AUDIENCE)
        // Join requests are offered only when this user hosts and the mode extra is "2".
        requestsEnabled = isMainBroadcaster && intent.getStringExtra("streaming_mode_type") == "2"
        loadingDialog = ProgressDialogHelper(this)
        // Registered here and removed in onDestroy; the pair must stay together.
        cacheManager.addListener(this)
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()

        val layoutManager = LinearLayoutManager(this)
        // Lays the comment list out from the bottom, so new comments appear last and the list
        // starts scrolled to the end.
        layoutManager.stackFromEnd = true
        findViewById<com.zennevan.Utility.MaxHeightRecyclerView>(R.id.recyclerViewComments).layoutManager = layoutManager

        // ViewClickListener chooses its action by the index; the viewers layout and the viewer
        // count share index 4, so both do the same thing.
        findViewById<View>(R.id.imgClose).setOnClickListener(ViewClickListener(0, this))
        findViewById<View>(R.id.imgRoundProfile).setOnClickListener(ViewClickListener(1, this))
        findViewById<View>(R.id.addcomment).setOnClickListener(ViewClickListener(2, this))
        findViewById<View>(R.id.heart).setOnClickListener(ViewClickListener(3, this))
        findViewById<View>(R.id.viewersLayout).setOnClickListener(ViewClickListener(4, this))
        findViewById<View>(R.id.tvViewersCount).setOnClickListener(ViewClickListener(4, this))
        findViewById<View>(R.id.gift).setOnClickListener { showGiftSheet() }
        findViewById<View>(R.id.imgRequest).setOnClickListener { onRequestTileClicked() }
        findViewById<View>(R.id.audioBtn).setOnClickListener {
            // Acts only when this user has a tile of their own; otherwise the tap does nothing.
            broadcasters.firstOrNull { it.streamer_id == loginUser?.userId }?.let { onAudioToggleClicked(it) }
        }
        findViewById<View>(R.id.acceptRequest).setOnClickListener { answerInvitation("acceptStreamingInvitation") }
        findViewById<View>(R.id.rejectRequest).setOnClickListener { answerInvitation("rejectStreamingInvitation") }

        // The channel profile and video must be set before the role is chosen and the channel is
        // joined.
        rtcEngine()?.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
        rtcEngine()?.enableVideo()
        if (isMainBroadcaster) {
            userRole = Constants.CLIENT_ROLE_BROADCASTER
            rtcEngine()?.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
            findViewById<TextView>(R.id.streamerName).text = loginUser?.username
            findViewById<com.facebook.drawee.view.SimpleDraweeView>(R.id.imgRoundProfile).setImageURI(loginUser?.thumbProfilePicture)
            findViewById<TextView>(R.id.tvFollowersCount).text = noOfFans ?: "0"
            OnClearFromRecentService.isBroadcaster = true
            // Joins with the user id as uid; a null loginUser gives uid 0, which in the Agora SDK
            // lets the engine assign one.
            joinChannel(channelName, loginUser?.userId ?: 0)
            localVideoView = prepareRtcVideo(0, true)
            // This user's own tile model; onCloseClicked treats a tile with role 1 as the main
            // broadcaster's.
            val model = BroadCasterModel(0, loginUser?.userId, loginUser?.username, loginUser?.gender, 1, 1,
                loginUser?.thumbProfilePicture, loginUser?.profilePicture)
            broadcasters.add(model)
            // Adds the local tile under uid 0; broadcasters.size is 1 here, since the list starts
            // empty.
            findViewById<VideoGridContainer>(R.id.live_video_grid_layout).addVideoView(0, model, localVideoView!!, true,
                loginUser?.userId ?: 0, isMainBroadcaster, this, broadcasters.size, userRole)
            // Recomputed after adding the own tile: with one tile the audio button shows, and the
            // request button shows in mode "2".
            updateRequestButtonVisibility()
            updateAudioButtonVisibility()
            // A snapshot of the local picture becomes the stream's picture in the lists.
            Handler().postDelayed(LocalSurfaceSnapshotRunnable(this), 3000)
        } else {
            rtcEngine()?.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
            findViewById<View>(R.id.gift).visibility = View.VISIBLE
            // A viewer only joins once the status route confirms that the streamer is still in the
            // channel.
            checkStreamStatus()
        }
        // Runs for every role; the service gets the ids and the main-broadcaster flag.
        startRecentClearService()
    }

    /**
     * The service tells the server that this user ends, leaves broadcasting or leaves the stream
     * when the app is swiped away from the recent apps.
     */
    fun startRecentClearService() {
        startService(Intent(this, OnClearFromRecentService::class.java).apply {
            putExtra("streamingId", streamingId.toString())
            putExtra("streamingChannelName", channelName)
            // Only the main-broadcaster flag is passed, so a co-host is sent as false here.
            putExtra("isBroadcaster", isMainBroadcaster)
        })
    }

    /**
     * Asks the status route whether the streamer is still in the channel: yes joins, no ends
     * the dead session (VideoStreamStatusCallback).
     */
    fun checkStreamStatus() {
        loadingDialog?.showProgress(false)
        val request = Request.Builder()
            .url(getString(R.string.socket_url) + "/channel/user/property?uid=" + streamerId + "&channel=" + channelName)
            .build()
        // enqueue returns at once; the reply arrives in VideoStreamStatusCallback on an OkHttp
        // worker thread.
        OkHttpClient().newCall(request).enqueue(VideoStreamStatusCallback(this))
    }

    /**
     * May be null, so every engine call in this class goes through ?. and does nothing when no
     * engine is there.
     */
    fun rtcEngine(): RtcEngine? = getRtcEngine()

    fun joinChannel(channel: String, uid: Int) {
        // Joins with no token.
        rtcEngine()?.joinChannel(null, channel, "", uid)
    }

    /**
     * A TextureView for the local picture (local) or a remote uid, set up on the engine.
     */
    fun prepareRtcVideo(uid: Int, local: Boolean): TextureView {
        val view = RtcEngine.CreateTextureView(this)
        if (local) {
            // Hidden render mode scales the picture to fill the view and crops the overflow.
            rtcEngine()?.setupLocalVideo(VideoCanvas(view, Constants.RENDER_MODE_HIDDEN, uid))
            // Preview starts with the local canvas and is stopped again in hideLocalView.
            rtcEngine()?.startPreview()
            localSurface = view
        } else {
            rtcEngine()?.setupRemoteVideo(VideoCanvas(view, Constants.RENDER_MODE_HIDDEN, uid))
        }
        return view
    }

    /**
     * Stops the preview and drops the local view only for the local case; in every case it removes
     * this user's tile models whose role is not 1.
     */
    fun hideLocalView(uid: Int, local: Boolean) {
        if (local) {
            rtcEngine()?.stopPreview()
            localVideoView = null
        }
        // Example: a co-host leaving loses their own model, while the main broadcaster's role-1
        // model stays.
        broadcasters.removeAll { it.streamer_id == loginUser?.userId && it.role != 1 }
    }

    fun updateAudioButtonVisibility() {
        val isBroadcasting = broadcasters.any { it.streamer_id == loginUser?.userId }
        // Example: the host alone has size 1, so the button shows; once a co-host joins, the size
        // is 2 and it hides.
        findViewById<ImageView>(R.id.audioBtn).visibility =
            if (isBroadcasting && broadcasters.size == 1) View.VISIBLE else View.GONE
    }

    fun updateRequestButtonVisibility() {
        val mode = intent.getStringExtra("streaming_mode_type")
        val isBroadcasting = broadcasters.any { it.streamer_id == loginUser?.userId }
        // Visible only in mode "2", for the host or a user not yet broadcasting, and only while
        // fewer than four tiles exist; with four tiles it hides for everyone.
        findViewById<View>(R.id.imgRequest).visibility =
            if (mode == "2" && (isMainBroadcaster || !isBroadcasting) && broadcasters.size < 4) View.VISIBLE else View.GONE
        // The request badge hides with the button; when the button shows, the badge is left as it
        // is.
        if (findViewById<View>(R.id.imgRequest).visibility == View.GONE) {
            findViewById<View>(R.id.viewImgRequest).visibility = View.GONE
        }
    }

    fun findCachedViewById(id: Int): View = findViewById(id)

    /**
     * Nullable form for ids that may be missing from the layout.
     */
    fun getViewById(id: Int): View? = findViewById(id)

    fun dismissPopup() {
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow?.dismiss()
        }
        // Cleared in every case, so a second call does nothing.
        popupWindow = null
    }

    /**
     * Each branch hands the reply to a helper, whose numbered case chooses what it does; most are
     * posted with runOnUiThread, which runs at once when already on the UI thread. A body that is
     * not JSON makes the JSONObject constructor throw.
     */
    override fun onMessageReceived(response: String, responseTag: String) {
        Log.d("LiveApp == ", "video stream response $response")
        val json = JSONObject(response)
        // optInt gives 0 when code is absent, so such a reply falls into the branches' failure
        // paths.
        val code = json.optInt("code")
        val message = json.optString("message")
        // The when has no else, so any method name not listed is ignored.
        when (json.optString("method_name")) {
            "getProfile" -> if (code == 1) runOnUiThread(ResponseHandler(0, this, json))
            "verifyOTPForPhoneNumberChange" -> runOnUiThread(ResponseTask(0, code, this, json))
            "verifyEmail" -> runOnUiThread(ResponseTask(1, code, this, json))
            "getStreamingSummary" -> runOnUiThread(ResponseTask(2, code, this, json))
            "muteUnmuteMic", "broadcastersUpdated" -> runOnUiThread { ResponseTask(3, code, this, json).run(); addBroadcasterTiles() }
            "getStreamingViewers" -> runOnUiThread(ResponseTask(4, code, this, json))
            "broadcasterLeft" -> runOnUiThread(ResponseTask(5, code, this, json))
            "joinStreaming" -> runOnUiThread { ResponseTask(7, code, this, json).run(); addBroadcasterTiles() }
            "endStreaming" -> runOnUiThread(ResponseTask(8, code, this, json))
            "acceptStreamingInvitation" -> runOnUiThread(ResponseTask(9, code, this, if (code == 1) json else message))
            "removedFromBroadcasting" -> runOnUiThread(ResponseTask(10, code, this, json))
            "leaveBroadcasting" -> runOnUiThread(ResponseTask(11, code, this, json))
            "getReportStreamingReasons" -> runOnUiThread(ResponseTask(12, code, this, json))
            "getReportUserReasons" -> runOnUiThread(ResponseTask(13, code, this, json))
            "leaveStreaming" -> runOnUiThread(ResponseTask(14, code, this, json))
            "getOtherUserProfile", "getStreamerProfile" -> runOnUiThread(ResponseTask(15, code, this, json))
            "streamingInvitation" -> runOnUiThread(ResponseTask(16, code, this, json))
            "commentStreaming" -> if (json.has("data")) runOnUiThread(ResponseTask(18, code, this, json))
            "getCards" -> runOnUiThread(ResponseTask(19, code, this, json))
            "joinBroadcasting" -> {
                // Both runnables are posted in this order, so the stream event runs before
                // ResponseTask 6 handles the reply.
                runOnUiThread(StreamEventRunnable(1, code, this))
                runOnUiThread(ResponseTask(6, code, this, json))
            }
            "streamEnded" -> runOnUiThread(StreamEventRunnable(2, code, this))
            "streamingRequestAccepted" -> runOnUiThread(StreamEventRunnable(0, code, this))
            "likeStreaming" -> if (code == 1) runOnUiThread(ResponseHandler(8, this, json)) else runOnUiThread(ResponseHandler(1, this, message))
            "streamingRequest" -> if (code == 1) runOnUiThread(ResponseHandler(14, this, json))
            "sendStreamingRequest", "sendStreamingInvitation", "rejectStreamingInvitation", "followUnfollowUser",
            "reportUser", "reportStreaming", "sendMessage", "changePhoneNumber" ->
                runOnUiThread(ResponseHandler(2, this, json))
            // A blocked streamer is told of by onUserBlocked (ResponseTask 17), which leaves the stream.
            "blockUser" -> if (code != 1 || blockedUserId != streamerId) runOnUiThread(ResponseHandler(2, this, json))
            "buyCoinsFromApp" -> runOnUiThread(ResponseHandler(16, this, json))
            "buyCoinsStripe" -> runOnUiThread(ResponseHandler(17, this, json))
            "buyCoinsViaStoredCard", "buyCoinsFromGooglePlay" -> runOnUiThread(ResponseHandler(18, this, json))
            "getStreamersList" -> runOnUiThread(ResponseRunnable(0, code, this, json, message))
            "acceptStreamingRequest" -> runOnUiThread(ResponseRunnable(1, code, this, message, json))
            "rejectStreamingRequest" -> runOnUiThread(ResponseRunnable(2, code, this, message, json))
            "getStreamingRequests" -> if (code == 1 && json.has("data")) {
                // The list sits in a Ref holder, so the holder itself is handed to ResponseHandler
                // 3.
                val requests = Ref.ObjectRef<ArrayList<JoinRequestModel>>()
                requests.element = Gson().fromJson(json.getJSONArray("data").toString(), object : TypeToken<ArrayList<JoinRequestModel>>() {}.type)
                // The page is added to the dialog on the calling thread, before the UI post.
                joinRequestDialog?.addJoinRequests(requests.element)
                if (requests.element.isEmpty()) {
                    // An empty page marks the dialog's list as complete.
                    joinRequestDialog?.isLastPage = true
                }
                runOnUiThread(ResponseHandler(3, this, requests))
            }
            "viewersUpdated" -> ViewersUpdateRunnable(this, code, message, json).run()
            "userJoined" -> if (json.has("data")) {
                // Parsed on the calling thread; only the display is posted to the UI thread.
                val joined: CommentModel = Gson().fromJson(json.getJSONObject("data").toString(), CommentModel::class.java)
                runOnUiThread { showUserJoined(joined) }
            }
            "sendGift", "giftReceived" -> if (code == 1 && json.has("data")) {
                val gift: GiftSentDataModel = Gson().fromJson(json.getJSONObject("data").toString(), GiftSentDataModel::class.java)
                runOnUiThread {
                    // The rewards text is updated from the raw reply before the gift is queued.
                    RewardsTextUpdater2(this, json).run()
                    giftsSent.add(gift)
                    // Starts the effect only when no gift animation is running; otherwise the gift
                    // waits in giftsSent.
                    if (!giftAnimationRunning) GiftEffectRunnable(this).run()
                }
            } else if (code == 0) runOnUiThread(ResponseHandler(13, this, message))
            "streamStats" -> runOnUiThread(RewardsStatsUpdater(this, json))
            "getWalletBalance" -> if (code == 1) runOnUiThread {
                // data can be an object or an array; for an array the first element is used, and
                // any other shape throws.
                val balance = json.optJSONObject("data") ?: json.getJSONArray("data").getJSONObject(0)
                walletDialog?.setCoinBalance(balance.getString("total_coins"))
            }
            "checkEmail" -> runOnUiThread {
                // Code 0 shows the server's message; any other code opens the code dialog for
                // pendingEmail.
                if (code == 0) {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                } else {
                    otpDialog = OtpVerifyEmailDialog(this, pendingEmail) { email, emailCode ->
                        val obj = JSONObject()
                        obj.put("email", email)
                        obj.put("email_verification_code", emailCode)
                        // The entered code goes out as verifyEmail; its reply comes back as
                        // ResponseTask 1.
                        socketManager?.emit("verifyEmail", "response", obj, true, false, this@LiveVideoStreamActivity)
                    }
                    otpDialog?.setCancelable(true)
                    otpDialog?.show()
                }
            }
            "getMoneyToCoinsRelation" -> if (code == 1 && json.has("data")) {
                // A failed reply or one without data shows the message through ResponseHandler 1
                // instead.
                val relations: ArrayList<MoneyToCoinRelationModel> = Gson().fromJson(json.getJSONArray("data").toString(),
                    object : TypeToken<ArrayList<MoneyToCoinRelationModel>>() {}.type)
                runOnUiThread { showCoinPackages(relations) }
            } else runOnUiThread(ResponseHandler(1, this, message))
            "uploadStreamingPicture", "reconnectStream" -> Log.d("LiveApp == ", message)
        }
    }

    /**
     * A viewer that joined: the entrance effect when the viewer owns one, else the joined line.
     */
    fun showUserJoined(joined: CommentModel) {
        // Only a value of 1 queues the entrance effect; any other value shows the plain joined
        // line.
        if (joined.is_entrance_effect_available == 1) {
            entranceEffects.add(joined)
            // The effect starts only when none is showing; otherwise the viewer waits in
            // entranceEffects.
            if (!entranceEffectShown) EntranceEffectRunnable(this).run()
        } else {
            val userJoined = findViewById<TextView>(R.id.userJoined)
            // Example: username "u1" with comment "joined" shows "u1 joined" for three seconds.
            userJoined.text = "${joined.username} ${joined.comment}"
            userJoined.visibility = View.VISIBLE
            userJoined.postDelayed({ userJoined.visibility = View.GONE }, 3000)
        }
    }

    fun sendGetProfile() {
        // The reply is handled by ResponseHandler 0, and only when code is 1.
        socketManager?.emit("getProfile", "response", JSONObject(), false, false, this)
    }

    /**
     * Called after a successful email verification that interrupted a coin purchase.
     */
    fun continueAfterVerification() {
        // Clears the flag, then asks again for the coin packages, so the purchase resumes where it
        // stopped.
        pendingVerification = false
        sendGetMoneyToCoinsRelation(this)
    }

    fun sendJoinStreaming(streamingId: Int, channelName: String) {
        sendJoinStreaming(this, streamingId, channelName)
    }

    fun sendLeaveBroadcasting() {
        sendLeaveBroadcasting(this)
    }

    fun sendJoinBroadcasting(streamingId: Int, channelName: String) {
        val json = JSONObject()
        json.put("streaming_id", streamingId)
        json.put("streaming_channel_name", channelName)
        // The reply runs StreamEventRunnable 1 and then ResponseTask 6.
        socketManager?.emit("joinBroadcasting", "response", json, true, false, this)
    }

    fun leaveStreaming() {
        // Set before the emit, so it is already true when the leaveStreaming reply reaches
        // ResponseTask 14.
        isLeaving = true
        val json = JSONObject()
        json.put("streaming_id", streamingId)
        json.put("streaming_channel_name", channelName)
        socketManager?.emit("leaveStreaming", "response", json, true, false, this)
    }

    fun getStreamerProfile(userId: String) {
        val json = JSONObject()
        json.put("other_user_id", userId)
        json.put("streaming_id", streamingId)
        // Always sends getOtherUserProfile, even for a streamer; ResponseTask 15 handles that name
        // and getStreamerProfile alike.
        socketManager?.emit("getOtherUserProfile", "response", json, true, false, this)
    }

    fun followUnfollowUser(userId: String, status: String) {
        val json = JSONObject()
        json.put("followed_user_id", userId)
        // The status is sent as the caller gives it; onFollowToggled passes its followId here.
        json.put("is_follow", status)
        socketManager?.emit("followUnfollowUser", "response", json, false, false, this)
    }

    /** Blocks the user (from the profile sheet or the viewers list). */
    fun deleteUserProfile(userId: String) {
        // Stored before the emit, since the reply's routing depends on it.
        blockedUserId = userId
        val json = JSONObject()
        json.put("blocked_user_id", userId)
        json.put("is_block", "1")
        socketManager?.emit("blockUser", "response", json, true, false, this)
    }

    fun getStreamingRequests() {
        val json = JSONObject()
        json.put("streaming_id", streamingId)
        json.put("streaming_channel_name", channelName)
        // Page 1 when no requests dialog exists yet.
        json.put("page_no", joinRequestDialog?.pageNumber ?: 1)
        socketManager?.emit("getStreamingRequests", "response", json, false, false, this)
    }

    fun showJoinRequestsDialog() {
        // Accepting only emits, while rejecting drops the row from the dialog's list before the
        // reply arrives.
        joinRequestDialog = object : StreamState(this, R.style.AppBottomSheetDialogTheme) {
            override fun acceptRequest(data: JoinRequestModel) {
                answerRequest("acceptStreamingRequest", data)
            }

            override fun rejectRequest(data: JoinRequestModel) {
                removeJoinRequest(data)
                answerRequest("rejectStreamingRequest", data)
            }
        }
        joinRequestDialog?.setCancelable(true)
        joinRequestDialog?.show()
    }

    fun answerRequest(method: String, data: JoinRequestModel) {
        val json = JSONObject()
        json.put("streaming_id", streamingId)
        json.put("streaming_channel_name", channelName)
        json.put("streaming_requests_id", data.streaming_requests_id)
        json.put("user_id", data.user_id)
        socketManager?.emit(method, "response", json, true, false, this)
    }

    fun answerInvitation(method: String) {
        // Cancels the countdown and hides the invitation banner before the reply; the method name
        // picks the route, and an accept reply goes to ResponseTask 9.
        invitationTimer?.cancel()
        findViewById<View>(R.id.mainLayoutRequestArrived).visibility = View.GONE
        val json = JSONObject()
        json.put("streaming_invitations_id", invitationId)
        json.put("streaming_channel_name", channelName)
        json.put("streaming_id", streamingId)
        socketManager?.emit(method, "response", json, true, false, this)
    }

    fun showGiftSheet() {
        // A new sheet each time; the field always points at the latest one.
        walletDialog = GiftSelectionCallback(this, this)
        walletDialog?.setCancelable(true)
        walletDialog?.show()
    }

    fun sendGift(gifts: ArrayList<GiftModel>, receiverId: Int, coins: Int) {
        val array = JSONArray()
        // Each gift becomes one object in the array; the coins total comes from the caller and is
        // not computed here.
        for (gift in gifts) {
            val item = JSONObject()
            item.put("gift_id", gift.gift_id)
            item.put("gift_name", gift.gift_name)
            item.put("gift_price", gift.gift_price)
            item.put("gift_quantity", gift.gift_quantity)
            array.put(item)
        }
        val json = JSONObject()
        json.put("streaming_id", streamingId)
        json.put("streaming_channel_name", channelName)
        json.put("receiver_id", receiverId)
        json.put("gifts", array)
        json.put("coins", coins)
        socketManager?.emit("sendGift", "response", json, true, false, this)
    }

    fun getCards(location: String) {
        val json = JSONObject()
        json.put("location", location)
        socketManager?.emit("getCards", "response", json, true, false, this)
    }

    /**
     * The coin packages; a package is paid by card (CoinPurchaseHandler) or Google Play.
     */
    fun showCoinPackages(relations: ArrayList<MoneyToCoinRelationModel>) {
        // The sheet shows the user's coins, or "0" when loginUser is null.
        val coinDialog = object : CoinSelectDialog(this, R.style.AppBottomSheetDialogTheme, loginUser?.totalCoins ?: "0", relations) {
            override fun onCoinSelected(coin: MoneyToCoinRelationModel) {
                selectedCoinPackage = coin
                object : PaymentMethodSheet(this@LiveVideoStreamActivity, R.style.AppBottomSheetDialogTheme, true) {
                    override fun onPaymentMethodSelected(mehod: String) {
                        // "1" opens the card sheet for the chosen package; any other value starts
                        // a Play Billing connection for the package's trimmed product id.
                        if (mehod == "1") {
                            cardPaymentDialog = CoinPurchaseHandler(this@LiveVideoStreamActivity, coin,
                                this@LiveVideoStreamActivity, R.style.AppBottomSheetDialogTheme, coin, "Buy ${coin.total_coins} coins")
                            cardPaymentDialog?.setCancelable(true)
                            cardPaymentDialog?.show()
                        } else {
                            billingClient?.startConnection(ProductPurchaseListener2(this@LiveVideoStreamActivity, coin.product_id.trim()))
                        }
                    }
                }.show()
            }
        }
        coinDialog.setCancelable(true)
        coinDialog.show()
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Only an OK result with a list is handled; each purchase is consumed so it can be bought
        // again, and the result goes to BillingPurchaseListener.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient?.consumeAsync(params, BillingPurchaseListener(this, purchase))
            }
        }
    }

    // ViewerListDialog.StreamEventListener
    override fun onBlockClicked(viewer: LiveStreamViewersModel) {
        // Same block path as the profile sheet, so the blockUser reply checks blockedUserId in the
        // same way.
        deleteUserProfile(viewer.user_id.toString())
    }

    override fun onReportClicked(viewer: LiveStreamViewersModel) {
        // Stored for sendReport, with the user route chosen; the reasons reply is handled by
        // ResponseTask 13.
        reportUserId = viewer.user_id.toString()
        isStreamerReport = false
        socketManager?.emit("getReportUserReasons", "response", JSONObject(), true, false, this)
    }

    override fun onSendRequestClicked(viewer: LiveStreamViewersModel) {
        val json = JSONObject()
        json.put("streaming_id", streamingId)
        json.put("streaming_channel_name", channelName)
        // The reply is shown through ResponseHandler 2.
        json.put("user_id", viewer.user_id)
        socketManager?.emit("sendStreamingInvitation", "response", json, true, false, this)
    }

    override fun onFollowToggled(followId: String, viewer: LiveStreamViewersModel) {
        // followId becomes the is_follow status sent to the server.
        followUnfollowUser(viewer.user_id.toString(), followId)
    }

    override fun onLoadMore(page: Int) {
        // Viewers are paged by the dialog, which passes the page to fetch.
        val json = JSONObject()
        json.put("streaming_id", streamingId)
        json.put("streaming_channel_name", channelName)
        json.put("page_no", page)
        socketManager?.emit("getStreamingViewers", "response", json, false, false, this)
    }

    // StreamLifecycleListener
    /** The request tile or button: the host sees the requests, a viewer asks to join. */
    override fun onRequestTileClicked() {
        // The host closes any open popup before showing the requests; a viewer sends a join
        // request instead.
        if (isMainBroadcaster) {
            dismissPopup()
            showJoinRequestsDialog()
        } else {
            val json = JSONObject()
            json.put("streaming_id", streamingId)
            json.put("streaming_channel_name", channelName)
            socketManager?.emit("sendStreamingRequest", "response", json, true, false, this)
        }
    }

    /** The main broadcaster's close stops the stream; a co-host's own close leaves; the host removes a co-host. */
    override fun onCloseClicked(model: BroadCasterModel) {
        // The host's own tile goes through onBackPressed, which asks before ending.
        if (model.role == 1) {
            onBackPressed()
        } else if (model.streamer_id == loginUser?.userId) {
            // Reset before the dialog; DialogClickListener case 1 handles the Yes.
            isLeaving = false
            AlertDialog.Builder(this).setMessage("Stop broadcasting?")
                .setPositiveButton("Yes", DialogClickListener(1, this))
                .setNegativeButton("No", null).show()
        } else if (isMainBroadcaster) {
            // Only the host can remove someone else's tile; a viewer's tap on another's close does
            // nothing.
            val json = JSONObject()
            json.put("streaming_id", streamingId)
            json.put("streaming_channel_name", channelName)
            json.put("user_id", model.streamer_id)
            socketManager?.emit("removeBroadcaster", "response", json, true, false, this)
        }
    }

    override fun onAudioToggleClicked(model: BroadCasterModel) {
        // Only the tile's own user or the host may toggle a mic.
        if (model.streamer_id != loginUser?.userId && !isMainBroadcaster) return
        val json = JSONObject()
        json.put("streaming_id", streamingId)
        json.put("streaming_channel_name", channelName)
        json.put("user_id", model.streamer_id)
        // Flips the state: a mic at 1 is sent as 0, and any other value is sent as 1.
        json.put("is_mic_on", if (model.is_mic_on == 1) 0 else 1)
        socketManager?.emit("muteUnmuteMic", "response", json, false, false, this)
    }

    override fun onBroadcasterClicked(model: BroadCasterModel) {
        getStreamerProfile(model.streamer_id.toString())
    }

    /** Blocking the streamer leaves the stream (ResponseTask 17); SocketManager calls this after a done block. */
    override fun onUserBlocked(response: String) {
        // Acts only when the blocked user is the streamer; the reply is passed on as a success.
        if (blockedUserId == streamerId) runOnUiThread(ResponseTask(17, 1, this, response))
    }

    /**
     * A tile for each other broadcaster of the server's list that the grid lacks (join reply,
     * broadcastersUpdated), as the pager's page does; the engine's onUserJoined adds them too.
     */
    fun addBroadcasterTiles() {
        val grid = findViewById<VideoGridContainer>(R.id.live_video_grid_layout)
        for (model in broadcasters) {
            // Models without an id are skipped.
            val uid = model.streamer_id ?: continue
            // The grid's uid list stops a second tile for the same uid; elapsed is passed as 0.
            if (uid != loginUser?.userId && !grid.uidList.contains(uid)) onUserJoined(uid, 0)
        }
    }

    // engine callbacks
    override fun onUserJoined(uid: Int, elapsed: Int) {
        runOnUiThread {
            // With no model there is no tile, so a remote user gets one only after the server's
            // list names them; addBroadcasterTiles retries after each list update.
            val model = broadcasters.firstOrNull { it.streamer_id == uid } ?: return@runOnUiThread
            val view = prepareRtcVideo(uid, false)
            findViewById<VideoGridContainer>(R.id.live_video_grid_layout).addVideoView(uid, model, view, false,
                loginUser?.userId ?: 0, isMainBroadcaster, this, broadcasters.size, userRole)
        }
    }

    override fun onRejoinChannelSuccess(channel: Int, uid: Int) {
        // DelayedReconnectRunnable gets the rejoined uid.
        runOnUiThread(DelayedReconnectRunnable(this, uid))
    }

    override fun onBackPressed() {
        // The host confirms ending with DialogClickListener 0, a co-host leaves broadcasting, and
        // a viewer leaves the stream.
        if (isMainBroadcaster) {
            AlertDialog.Builder(this).setMessage("End the live stream?")
                .setPositiveButton("Yes", DialogClickListener(0, this))
                .setNegativeButton("No", null).show()
        } else if (userRole == Constants.CLIENT_ROLE_BROADCASTER) {
            isLeaving = true
            sendLeaveBroadcasting(this)
        } else {
            leaveStreaming()
        }
    }

    override fun onResume() {
        super.onResume()
        // Points socketManager at this screen each time it returns to the foreground.
        socketManager?.activity = this
    }

    override fun onDestroy() {
        // Removes the listener added in onCreate, stops the invitation countdown and any popup,
        // and leaves the engine channel before the platform teardown.
        cacheManager.removeListener(this)
        invitationTimer?.cancel()
        dismissPopup()
        rtcEngine()?.leaveChannel()
        super.onDestroy()
    }

    companion object {
        /** A join request is pending on this screen (the request icon shows its red dot). */
        @JvmField
        var isConnecting = false

        /**
         * The companion helpers take the activity, so callers outside this class can send with its
         * stream ids.
         */
        fun sendEndStreaming(activity: LiveVideoStreamActivity) {
            val json = JSONObject()
            json.put("streaming_id", activity.streamingId)
            json.put("streaming_channel_name", activity.channelName)
            BaseActivity.socketManager?.emit("endStreaming", "response", json, true, false, activity)
        }

        fun sendLeaveBroadcasting(activity: LiveVideoStreamActivity) {
            val json = JSONObject()
            json.put("streaming_id", activity.streamingId)
            json.put("streaming_channel_name", activity.channelName)
            BaseActivity.socketManager?.emit("leaveBroadcasting", "response", json, true, false, activity)
        }

        fun sendJoinStreaming(activity: LiveVideoStreamActivity, streamingId: Int, channelName: String) {
            val json = JSONObject()
            json.put("streaming_id", streamingId)
            json.put("streaming_channel_name", channelName)
            BaseActivity.socketManager?.emit("joinStreaming", "response", json, true, false, activity)
        }

        fun endDeadSession(activity: LiveVideoStreamActivity, streamingId: Int, channelName: String) {
            val json = JSONObject()
            json.put("streaming_id", streamingId)
            json.put("streaming_channel_name", channelName)
            // Uses the ids given, not the activity's fields.
            BaseActivity.socketManager?.emit("endDeadStreaming", "response", json, false, false, activity)
        }

        fun requestEmailCheck(activity: LiveVideoStreamActivity, email: String) {
            // Stored before the emit, because the checkEmail reply reads it to build the dialog.
            activity.pendingEmail = email
            val json = JSONObject()
            json.put("email", email)
            json.put("flag", "2")
            BaseActivity.socketManager?.emit("checkEmail", "response", json, true, false, activity)
        }

        fun sendGetMoneyToCoinsRelation(activity: LiveVideoStreamActivity) {
            BaseActivity.socketManager?.emit("getMoneyToCoinsRelation", "response", JSONObject(), true, false, activity)
        }

        /**
         * A stream report (from the reasons sheet of the stream) or a user report (from the
         * user reasons sheet), told apart by isStreamerReport.
         */
        fun sendReport(activity: LiveVideoStreamActivity, userId: String, reasonId: Int?, reasonText: String?) {
            val json = JSONObject()
            json.put("streaming_id", activity.streamingId)
            // org.json removes a key when put with null, so a null reason text or reason id is
            // left out of the request.
            json.put("reason_text", reasonText)
            if (activity.isStreamerReport) {
                json.put("report_live_streaming_reason_id", reasonId)
                json.put("streamer_id", userId)
                BaseActivity.socketManager?.emit("reportStreaming", "response", json, true, false, activity)
            } else {
                json.put("report_user_reason_id", reasonId)
                json.put("reported_user_id", userId)
                BaseActivity.socketManager?.emit("reportUser", "response", json, true, false, activity)
            }
            // Cleared after every report of either kind.
            activity.reportUserId = ""
        }

        fun playConfetti(activity: LiveVideoStreamActivity) {
            val konfetti = activity.findViewById<KonfettiView>(R.id.viewKonfetti)
            // Colored squares and circles fly in every direction at speeds 1 to 5 and fade out
            // within 2 s. They come from a strip above the view that runs 50 px past each side, at
            // 300 particles per second for 5 s.
            konfetti.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.Square, Shape.Circle)
                .addSizes(Size(12, 5f))
                .setPosition(-50f, konfetti.width + 50f, -50f, -50f)
                .streamFor(300, 5000L)
        }

        fun playLightBulbEffect(activity: LiveVideoStreamActivity) {
            // The bulb GIF is shown, then LightBulbHider2 is posted to run 5 s later.
            activity.findViewById<GifImageView>(R.id.lightBulbEffect).visibility = View.VISIBLE
            Handler().postDelayed(LightBulbHider2(activity), 5000)
        }
    }
}
