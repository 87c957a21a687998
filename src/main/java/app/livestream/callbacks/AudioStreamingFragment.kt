/*
 * Runs one audio live-stream page. initialize wires the buttons and checks over HTTP whether the
 * streamer is still in the channel. From then on, socket requests such as joinStreaming,
 * joinBroadcasting and sendGift are emitted, and their replies come back through
 * onMessageReceived. That method routes each reply by its method_name to ApiResponseTask or
 * another runnable, mostly posted to the UI thread. These rebuild the shared broadcasters list and
 * update seats, mic icons, comments, gifts, invitations, report sheets and payment dialogs. The
 * broadcasters list keeps the main broadcaster first and co-broadcasters after it, and seat views
 * are matched to it by index.
 */
package app.livestream.callbacks

import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.CommentAdapter
import app.base.BaseFragment
import app.callbacks.BaseActivity
import app.callbacks.HomeStreamListType
import app.dialog.CardPaymentDialog
import app.dialog.CoinSelectDialog
import app.dialog.OtpVerifyDialog
import app.dialog.PaymentMethodSheet
import app.dialog.ProgressDialogHelper
import app.dialog.ViewerListDialog
import app.util.SharedPreferenceUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.SkuDetails
import com.google.gson.reflect.TypeToken
import com.zennevan.Model.CardDetailResponse
import com.zennevan.Model.GiftModel
import com.zennevan.Model.GiftSentDataModel
import com.zennevan.Model.HomeStreamResponseModel
import com.zennevan.Model.LoginResponse
import com.zennevan.Model.MoneyToCoinRelationModel
import com.zennevan.Model.SendGiftUserListModel
import com.zennevan.service.OnClearFromRecentService
import io.agora.rtc.Constants
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.zennevan.Model.BroadCasterModel
import com.zennevan.Model.CommentModel
import com.zennevan.Model.LiveStreamViewersModel
import com.zennevan.Model.ReportReasonsModel
import com.zennevan.Model.ReportUserReasonsModel
import com.zennevan.Model.StreamerProfileModel
import com.zennevan.R
import com.zennevan.VideoStreamViewPagerVerticalActivity
import org.json.JSONObject

/**
 * Implements ViewerListDialog.StreamEventListener, so the viewer list dialog hands its block,
 * report, follow and paging actions back to this fragment. Each of them becomes a socket request
 * carrying this stream's id and channel.
 */
class AudioStreamingFragment : BaseFragment(), ViewerListDialog.StreamEventListener {
    var baseActivity: BaseActivity? = null
    /**
     * Starts as the engine's audience role and onJoinAccepted sets it back to that value.
     * updateRequestImage and updateViewerLayout read it. A streamingRequestAccepted reply only
     * leads to joinBroadcasting while it still holds the audience value.
     */
    var userRole = Constants.CLIENT_ROLE_AUDIENCE
    /**
     * Set by initialize and sent as streaming_id in the requests below. Most requests send it as a
     * string, while the invitation, profile and report requests put it as a number.
     */
    var streamingId = 0
    var channelName = ""
    /**
     * Holds the user id passed to initialize, as a string. A successful joinStreaming reply
     * (action 5) replaces it with the main broadcaster's streamer_id, and endDeadSession sends
     * whichever value is current.
     */
    var streamerId = ""
    var streamingModeType = ""
    var isRequestMode = false
    /**
     * Rebuilt from scratch by actions 5, 11, 12 and 13. Index 0 is main_broadcaster when present,
     * followed by co_broadcasters in server order. Seat views and mic icons are matched to this
     * index, so the order has to be kept when the parsing changes.
     */
    var broadcasters = ArrayList<BroadCasterModel>()
    var viewers = ArrayList<LiveStreamViewersModel>()
    /**
     * Read from the userData preference in initialize. Its userId picks the user's own entry in
     * broadcasters for the mic button and for local mute, and it is the uid used when joining the
     * engine channel.
     */
    var loginResponse: LoginResponse? = null
    /**
     * Comments shown in the list. Action 7 appends each confirmed comment, and releaseViews
     * empties the list when the pager moves away.
     */
    var comments = ArrayList<CommentModel>()
    /**
     * Last comment parsed by action 7. Being lateinit, reading it before the first comment has
     * arrived throws UninitializedPropertyAccessException.
     */
    lateinit var commentModel: CommentModel
    var commentAdapter: CommentAdapter? = null
    var layoutManager: LinearLayoutManager? = null
    var reportStreamerReasons = ArrayList<ReportReasonsModel>()
    var reportUserReasons = ArrayList<ReportUserReasonsModel>()
    /**
     * User targeted by a report. onReportClicked sets it before asking for the reasons. While it
     * is an empty string, action 3 stores the reasons but opens no sheet.
     */
    var reportUserId: String? = ""
    /**
     * Chooses the branch in reportStreamerOrUser. True sends reportStreaming with the streamer
     * fields, false sends reportUser with the user fields. onReportClicked resets it to false.
     */
    var isReportingStreamer = false
    /**
     * Countdown for an incoming invitation, started by action 15 with 60000 ms and 1000 ms ticks.
     * rejectInvitation, action 10 and releaseViews cancel it.
     */
    var timer: CountDownTimer? = null
    /**
     * streaming_invitations_id of the last invitation, stored as text by action 15 and sent back
     * by acceptInvitation and rejectInvitation.
     */
    var invitationId = ""
    /**
     * Viewer list dialog. Action 4 only touches it while it is non-null and showing, so viewer
     * pages arriving after it has closed are dropped.
     */
    var liveStreamMonitor: ViewerListDialog? = null
    /**
     * Saved cards from the last getCards reply. Action 16 clears the list first and then passes it
     * to coinDialog when that dialog exists.
     */
    var cardList = ArrayList<CardDetailResponse>()
    /**
     * Card purchase dialog created when payment method "1" is picked in showCoinPackages. It is
     * kept here so that a later getCards reply (action 16) can hand it the saved cards.
     */
    var coinDialog: CardPaymentDialog? = null
    /**
     * E-mail verification dialog opened by a checkEmail reply. Actions 0 and 1 dismiss it after a
     * successful result when it is showing.
     */
    var otpDialog: Dialog? = null
    /**
     * When true, a successful verifyEmail reply (action 1) goes on to load the coin packages.
     * getMoneyToCoinsRelation clears it each time packages are requested, so this happens at most
     * once per setting.
     */
    var isEmailDialogShow = false
    var progressDialog: ProgressDialogHelper? = null
    var heartReset = true
    /**
     * Queue of received gift data. Both sendGift and giftReceived replies append here, and a new
     * GiftAnimator is started only while giftQueued is false.
     */
    var giftsSent = ArrayList<GiftSentDataModel>()
    var giftQueued = false
    /**
     * Queue of joins that carry an entrance effect. It is paired with entranceQueued in the same
     * way giftsSent is paired with giftQueued.
     */
    var joinedUsers = ArrayList<CommentModel>()
    var entranceQueued = false
    var pendingCount = 0
    /**
     * Gift dialog from the last press of the gift button. getWalletBalance and getStreamersList
     * replies are ignored while it is null.
     */
    var streamersAdapter: AudioGiftSenderHandler? = null
    /**
     * Built anew each time Google Play is chosen as the payment method in showCoinPackages.
     */
    var billingClient: BillingClient? = null
    var skuDetails: SkuDetails? = null
    /**
     * Coin package last chosen in the coin selection dialog, set before the payment method sheet
     * opens.
     */
    var selectedMoneyRelation: MoneyToCoinRelationModel? = null

    /**
     * Only inflates the layout. initialize reads views through requireView, so the pager must call
     * it after this method has returned a view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_audio_streaming, container, false)
    }

    /**
     * Called by the pager for the page now shown: stores the stream, wires the buttons and asks
     * whether the streamer is still in the channel (VideoStreamStatusCallback2 joins or ends).
     */
    fun initialize(act: BaseActivity, userId: Int, id: Int, channel: String, mode: String) {
        baseActivity = act
        streamerId = "" + userId
        streamingId = id
        channelName = channel
        streamingModeType = mode
        // Parsed from the userData preference with Gson. Its userId is compared with streamer ids
        // for the mic toggle and local mute, and it is passed as the uid to joinChannel in action
        // 5.
        loginResponse = Gson().fromJson(SharedPreferenceUtils.getInstance(act).getString("userData", ""), object : TypeToken<LoginResponse>() {}.type)
        progressDialog = ProgressDialogHelper(act)
        // Registers this fragment as the socket listener so replies reach onMessageReceived. Each
        // emit below also passes this fragment as the listener.
        socketManager?.setListener(this)
        // Each of these nine views gets a StreamClickListener holding this fragment and a distinct
        // index from 0 to 8. A further view wired this way would need an index of its own.
        requireView().findViewById<View>(R.id.imgHeart).setOnClickListener(StreamClickListener(0, this))
        requireView().findViewById<View>(R.id.closeBtn).setOnClickListener(StreamClickListener(1, this))
        requireView().findViewById<View>(R.id.imgRoundProfile).setOnClickListener(StreamClickListener(2, this))
        requireView().findViewById<View>(R.id.audioBtn1).setOnClickListener(StreamClickListener(3, this))
        requireView().findViewById<View>(R.id.audioBtn2).setOnClickListener(StreamClickListener(4, this))
        requireView().findViewById<View>(R.id.audioBtn3).setOnClickListener(StreamClickListener(5, this))
        requireView().findViewById<View>(R.id.audioBtn4).setOnClickListener(StreamClickListener(6, this))
        requireView().findViewById<View>(R.id.imgComment).setOnClickListener(StreamClickListener(7, this))
        requireView().findViewById<View>(R.id.tvViewersCount).setOnClickListener(StreamClickListener(8, this))
        // A new gift dialog is built on every press and kept in streamersAdapter, which is where
        // the wallet balance and streamer list replies are delivered.
        requireView().findViewById<View>(R.id.gift).setOnClickListener {
            streamersAdapter = AudioGiftSenderHandler(this, act)
            streamersAdapter!!.setCancelable(true)
            streamersAdapter!!.show()
        }
        requireView().findViewById<View>(R.id.imgRequest).setOnClickListener { sendStreamingRequest() }
        // Acts only on the user's own broadcaster entry, so a user who is not in broadcasters
        // sends nothing. is_mic_on 1 is sent as 0 and any other value as 1; for example, a muted
        // co-host taps and sends 1. The new state comes back as muteUnmuteMic and is applied by
        // action 11.
        requireView().findViewById<View>(R.id.audioBtn).setOnClickListener {
            broadcasters.firstOrNull { it.streamer_id == loginResponse?.userId }?.let {
                val json = JSONObject()
                json.put("streaming_id", "" + streamingId)
                json.put("streaming_channel_name", channelName)
                json.put("user_id", it.streamer_id)
                json.put("is_mic_on", if (it.is_mic_on == 1) 0 else 1)
                socketManager?.emit("muteUnmuteMic", "response", json, false, false, this)
            }
        }
        // Accept and reject send the stored invitationId. Reject also stops the countdown and
        // hides the panel at once.
        requireView().findViewById<View>(R.id.btnAcceptRequest).setOnClickListener { acceptInvitation() }
        requireView().findViewById<View>(R.id.btnRejectRequest).setOnClickListener { rejectInvitation() }
        progressDialog?.showProgress(false)
        // The status check is a plain HTTP GET on the socket host with the streamer's id and the
        // channel. OkHttp runs it asynchronously, so VideoStreamStatusCallback2 receives its
        // result off the main thread.
        val request = Request.Builder()
            .url(getString(R.string.socket_url) + "/channel/user/property?uid=" + userId + "&channel=" + channel)
            .build()
        OkHttpClient().newCall(request).enqueue(VideoStreamStatusCallback2(this))
    }

    /**
     * Called when the pager moves away: hides the overlays, stops the invitation countdown and
     * leaves the engine channel.
     */
    fun releaseViews() {
        // The invitation countdown is stopped first so that it does not keep running for a page
        // that is no longer shown.
        timer?.cancel()
        view?.findViewById<View>(R.id.mainLayoutRequestArrived)?.visibility = View.GONE
        view?.findViewById<View>(R.id.joinUserAttention)?.visibility = View.GONE
        // Comments are cleared and the adapter refreshed so that the next stream shown on this
        // page starts with an empty list.
        comments.clear()
        commentAdapter?.notifyDataSetChanged()
        // Leaving the engine channel stops this stream's audio. A later joinStreaming reply
        // (action 5) is what joins a channel again.
        baseActivity?.getRtcEngine()?.leaveChannel()
    }

    /**
     * After leaving the seats (leaveBroadcasting) the user stays on the page as audience.
     */
    fun onJoinAccepted() {
        userRole = Constants.CLIENT_ROLE_AUDIENCE
        // The engine role and local mute change together, so the user neither holds the
        // broadcaster role nor sends audio after leaving a seat.
        baseActivity?.getRtcEngine()?.setClientRole(userRole)
        baseActivity?.getRtcEngine()?.muteLocalAudioStream(true)
        OnClearFromRecentService.isBroadcaster = false
        OnClearFromRecentService.isLeavingBroadcast = false
        updateRequestImage()
    }

    override fun onMessageReceived(message: String, id: String) {
        // Every reply is parsed as JSON. A missing code reads as 0 through optInt, which the
        // branches that test for success treat as a failed reply.
        val json = JSONObject(message)
        val code = json.optInt("code")
        // The activity is needed to post work to the UI thread, so replies arriving before
        // initialize has stored it are dropped.
        val act = baseActivity ?: return
        // Each method_name goes to one handler. Handlers that touch views are posted with
        // runOnUiThread, since Android views may only be changed on the main thread;
        // viewersUpdated is the only branch that runs its runnable directly on the delivering
        // thread. Failed likeStreaming replies go to ResponseRunnable 1 with just the message. The
        // follow, block, report, message, reject, request and dead-stream replies all go to
        // ResponseRunnable 2 whatever their code.
        when (json.optString("method_name")) {
            "verifyEmail" -> act.runOnUiThread(ApiResponseTask(1, code, this, json))
            "getStreamingViewers" -> act.runOnUiThread(ApiResponseTask(4, code, this, json))
            "joinStreaming" -> act.runOnUiThread(ApiResponseTask(5, code, this, json))
            "streamEnded" -> act.runOnUiThread(ApiResponseTask(6, code, this, json.optString("message")))
            "commentStreaming" -> act.runOnUiThread(ApiResponseTask(7, code, this, json))
            "getOtherUserProfile" -> act.runOnUiThread(ApiResponseTask(8, code, this, json))
            "getReportStreamingReasons" -> act.runOnUiThread(ApiResponseTask(9, code, this, json))
            "acceptStreamingInvitation" -> act.runOnUiThread(ApiResponseTask(10, code, this, if (code == 1) json else json.optString("message")))
            "muteUnmuteMic", "broadcastersUpdated" -> act.runOnUiThread(ApiResponseTask(11, code, this, json))
            "joinBroadcasting" -> act.runOnUiThread {
                // Both steps run inside one UI-thread block. On success, StreamStateRunnable with
                // 0 runs first and action 12 then rebuilds the broadcasters. On failure only
                // action 12 runs, and it ignores the reply.
                if (code == 1) StreamStateRunnable(0, code, this).run()
                ApiResponseTask(12, code, this, json).run()
            }
            "broadcasterLeft" -> act.runOnUiThread(ApiResponseTask(13, code, this, json))
            "removedFromBroadcasting" -> act.runOnUiThread(ApiResponseTask(14, code, this, json))
            "streamingRequestAccepted" -> if (code == 1) act.runOnUiThread {
                // Joins only while the user is still audience, so a repeated acceptance for a user
                // who already holds a seat sends no second joinBroadcasting.
                if (userRole == Constants.CLIENT_ROLE_AUDIENCE) joinBroadcasting(streamingId, channelName)
            }
            "streamingInvitation" -> act.runOnUiThread(ApiResponseTask(15, code, this, json))
            "getCards" -> act.runOnUiThread(ApiResponseTask(16, code, this, json))
            "getReportUserReasons" -> act.runOnUiThread(ApiResponseTask(3, code, this, json))
            "getProfile" -> if (code == 1) act.runOnUiThread(ResponseRunnable(0, this, json))
            "likeStreaming" -> if (code == 1) act.runOnUiThread(ResponseRunnable(9, this, json)) else act.runOnUiThread(ResponseRunnable(1, this, json.optString("message")))
            "followUnfollowUser", "blockUser", "reportUser", "reportStreaming", "sendMessage", "rejectStreamingInvitation", "sendStreamingRequest", "endDeadStreaming" ->
                act.runOnUiThread(ResponseRunnable(2, this, json))
            "buyCoinsFromApp", "buyCoinsStripe", "buyCoinsViaStoredCard" -> act.runOnUiThread(ResponseRunnable(12, this, json))
            "buyCoinsFromGooglePlay" -> act.runOnUiThread(ResponseRunnable(13, this, json))
            "streamStats" -> act.runOnUiThread(StatsTextUpdater(this, json))
            "viewersUpdated" -> ViewersLogRunnable(this, 1, message, json).run()
            "sendGift", "giftReceived" -> if (code == 1 && json.has("data")) act.runOnUiThread {
                // Only successful replies with data reach this block. Sent and received gifts
                // share one queue and one animation path, and every other reply goes to
                // ResponseRunnable 2.
                giftsSent.add(Gson().fromJson(json.getJSONObject("data").toString(), GiftSentDataModel::class.java))
                // The animator is started only while giftQueued is false; otherwise the gift
                // simply waits in giftsSent.
                if (!giftQueued) GiftAnimator(this).run()
                BlessingsTextUpdater(this, json).run()
            } else act.runOnUiThread(ResponseRunnable(2, this, json))
            "userJoined" -> if (json.has("data")) {
                // The join is parsed on the delivering thread. Only adding to joinedUsers and
                // starting the effect are posted, so the queue is changed only on the UI thread.
                val joined = Gson().fromJson(json.getJSONObject("data").toString(), CommentModel::class.java)
                // Only joins with an entrance effect are queued for the effect display.
                if (joined.is_entrance_effect_available == 1) act.runOnUiThread {
                    joinedUsers.add(joined)
                    if (!entranceQueued) EntranceEffectAnimator(this).run()
                }
            }
            "getWalletBalance" -> if (code == 1) act.runOnUiThread {
                // The balance is total_coins from the first element of data. It is shown only if
                // the gift dialog has been opened at least once.
                streamersAdapter?.setCoinBalance(json.getJSONArray("data").getJSONObject(0).getString("total_coins"))
            }
            "getStreamersList" -> if (code == 1 && json.has("data")) act.runOnUiThread {
                // The list is parsed into SendGiftUserListModel items and handed to the gift
                // dialog, if one exists.
                streamersAdapter?.showStreamers(Gson().fromJson(json.getJSONArray("data").toString(), object : TypeToken<ArrayList<SendGiftUserListModel>>() {}.type))
            }
            "checkEmail" -> act.runOnUiThread {
                // A code of 0 shows the server message. Any other code opens an e-mail
                // verification dialog prefilled with data.email, or with an empty string when that
                // field is absent.
                if (code == 0) {
                    Toast.makeText(act, json.optString("message"), Toast.LENGTH_SHORT).show()
                } else {
                    otpDialog = object : OtpVerifyDialog(act, "", "", "", true, json.optJSONObject("data")?.optString("email") ?: "") {
                        override fun onOtpConfirmed(phoneNumber: String, countryCode: String, otp: String) {
                        }

                        override fun onEmailConfirmed(email: String, code: String) {
                            // The entered e-mail and code are sent as verifyEmail. That reply is
                            // action 1, which closes this dialog, reloads the profile and may open
                            // the coin packages.
                            val obj = JSONObject()
                            obj.put("email", email)
                            obj.put("email_verification_code", code)
                            socketManager?.emit("verifyEmail", "response", obj, true, false, this@AudioStreamingFragment)
                        }

                        override fun onCancel() {
                        }
                    }
                    otpDialog!!.setCancelable(true)
                    otpDialog!!.show()
                }
            }
            "getMoneyToCoinsRelation" -> if (code == 1 && json.has("data")) act.runOnUiThread {
                // A successful reply with data opens the package selection. Other replies go to
                // ResponseRunnable 2.
                showCoinPackages(Gson().fromJson(json.getJSONArray("data").toString(), object : TypeToken<ArrayList<MoneyToCoinRelationModel>>() {}.type))
            } else act.runOnUiThread(ResponseRunnable(2, this, json))
        }
    }

    /**
     * Opens a chain of sheets: coin package selection, then payment method, then either the card
     * dialog or a Google Play purchase.
     */
    fun showCoinPackages(relations: ArrayList<MoneyToCoinRelationModel>) {
        val act = baseActivity ?: return
        // The current coin total is shown as text, and it is empty when no user is loaded.
        val coinSelect = object : CoinSelectDialog(act, R.style.AppBottomSheetDialogTheme, "" + (loginResponse?.totalCoins ?: ""), relations) {
            override fun onCoinSelected(coin: MoneyToCoinRelationModel) {
                dismiss()
                // The chosen package is stored before the payment sheet opens, so later purchase
                // steps can read it from the fragment.
                selectedMoneyRelation = coin
                object : PaymentMethodSheet(act, R.style.AppBottomSheetDialogTheme, true) {
                    override fun onPaymentMethodSelected(mehod: String) {
                        // Method "1" opens the card purchase dialog, and any other value goes to
                        // Google Play billing.
                        if ("1" == mehod) {
                            // The dialog is stored in coinDialog so that a later getCards reply
                            // can fill in the saved cards.
                            coinDialog = CoinPurchaseCallback(this@AudioStreamingFragment, coin, act, 0, coin, loginResponse?.email.toString())
                            coinDialog!!.setCancelable(true)
                            coinDialog!!.show()
                        } else {
                            // A new client is built for every Play purchase. Its listener acts
                            // only on an OK result with a purchase list, and failed or empty
                            // results are ignored.
                            billingClient = BillingClient.newBuilder(act).enablePendingPurchases().setListener { result, purchases ->
                                if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                                    for (purchase in purchases) {
                                        // Each purchase is consumed with its own token, and its
                                        // own PurchaseTokenListener receives that purchase.
                                        billingClient?.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build(), PurchaseTokenListener(this@AudioStreamingFragment, purchase))
                                    }
                                }
                            }.build()
                            // startConnection is asynchronous. PurchaseListener receives the
                            // package's product_id with surrounding whitespace trimmed.
                            billingClient?.startConnection(PurchaseListener(this@AudioStreamingFragment, coin.product_id.trim()))
                        }
                    }
                }.show()
            }
        }
        coinSelect.setCancelable(true)
        coinSelect.show()
    }

    /**
     * The request icon shows for the audience while a seat is free; a co-host sees none.
     */
    fun updateRequestImage() {
        // Returns without any change when the view is gone. For example, an audience user sees the
        // icon with 3 broadcasters, but with 4 it is hidden.
        val imgRequest = view?.findViewById<View>(R.id.imgRequest) ?: return
        if (userRole == Constants.CLIENT_ROLE_BROADCASTER || broadcasters.size >= 4) {
            imgRequest.visibility = View.GONE
        } else {
            imgRequest.visibility = View.VISIBLE
        }
    }

    /**
     * One broadcaster shows the big profile; from two on the seats audioBtn1-4 show in list order.
     * The mic button shows for the lone broadcaster and for a user on a seat.
     */
    fun updateViewerLayout() {
        // With 3 broadcasters, seats 1 to 3 show and seat 4 hides. With 1 broadcaster, all seats
        // hide and audioBtn shows. With 0, all seats hide and audioBtn shows only for the
        // broadcaster role.
        val seats = arrayOf(R.id.audioBtn1, R.id.audioBtn2, R.id.audioBtn3, R.id.audioBtn4)
        for (i in seats.indices) {
            view?.findViewById<View>(seats[i])?.visibility = if (broadcasters.size > 1 && i < broadcasters.size) View.VISIBLE else View.GONE
        }
        view?.findViewById<View>(R.id.audioBtn)?.visibility = if (broadcasters.size == 1 || userRole == Constants.CLIENT_ROLE_BROADCASTER) View.VISIBLE else View.GONE
    }

    fun requestProfile() {
        // A successful getProfile reply goes to ResponseRunnable 0, and failures are ignored.
        socketManager?.emit("getProfile", "response", JSONObject(), false, false, this)
    }

    fun getMoneyToCoinsRelation() {
        // Clears isEmailDialogShow so that a later verifyEmail reply does not request the packages
        // again. The reply arrives as getMoneyToCoinsRelation and opens showCoinPackages.
        isEmailDialogShow = false
        socketManager?.emit("getMoneyToCoinsRelation", "response", JSONObject(), true, false, this)
    }

    fun joinStreaming(id: Int, channel: String) {
        val json = JSONObject()
        json.put("streaming_id", "" + id)
        json.put("streaming_channel_name", channel)
        // The reply is action 5. It rebuilds the broadcasters, joins the engine channel and shows
        // the join notice.
        socketManager?.emit("joinStreaming", "response", json, true, false, this)
    }

    fun joinBroadcasting(id: Int, channel: String) {
        val json = JSONObject()
        json.put("streaming_id", "" + id)
        json.put("streaming_channel_name", channel)
        // Asks for a seat. The reply runs StreamStateRunnable and then action 12.
        socketManager?.emit("joinBroadcasting", "response", json, true, false, this)
    }

    fun sendStreamingRequest() {
        val json = JSONObject()
        json.put("streaming_id", "" + streamingId)
        json.put("streaming_channel_name", channelName)
        // The reply itself goes to ResponseRunnable 2. An acceptance arrives later as a separate
        // streamingRequestAccepted message.
        socketManager?.emit("sendStreamingRequest", "response", json, true, false, this)
    }

    fun acceptInvitation() {
        val json = JSONObject()
        json.put("streaming_invitations_id", invitationId)
        json.put("streaming_channel_name", channelName)
        json.put("streaming_id", streamingId)
        // The reply is action 10, which stops the countdown, hides the panel and, for role 2,
        // sends joinBroadcasting.
        socketManager?.emit("acceptStreamingInvitation", "response", json, true, false, this)
    }

    fun rejectInvitation() {
        // The countdown is cancelled and the panel hidden before the request goes out, so the
        // decline shows on screen without waiting for the reply.
        timer?.cancel()
        requireView().findViewById<View>(R.id.mainLayoutRequestArrived).visibility = View.GONE
        val json = JSONObject()
        json.put("streaming_invitations_id", invitationId)
        json.put("streaming_channel_name", channelName)
        json.put("streaming_id", streamingId)
        socketManager?.emit("rejectStreamingInvitation", "response", json, true, false, this)
    }

    fun sendGift(gifts: ArrayList<GiftModel>, receiverId: Int, coins: Int) {
        val json = JSONObject()
        json.put("streaming_id", "" + streamingId)
        json.put("streaming_channel_name", channelName)
        json.put("receiver_id", receiverId)
        json.put("total_coins", coins)
        // Only gifts whose gift_quantity is not the string "0" are sent; for example, quantities
        // "2", "0" and "1" send two entries. total_coins is passed as given and is not summed from
        // the gifts here.
        json.put("gifts", JSONArray(Gson().toJson(gifts.filter { it.gift_quantity != "0" })))
        socketManager?.emit("sendGift", "response", json, true, false, this)
    }

    fun getCards(location: String) {
        val json = JSONObject()
        json.put("location", location)
        // The saved cards come back as action 16, which hands them to the card dialog.
        socketManager?.emit("getCards", "response", json, true, false, this)
    }

    fun followUnfollowUser(userId: String, followStatus: String) {
        val json = JSONObject()
        json.put("followed_user_id", userId)
        // is_follow carries followStatus exactly as passed. The reply goes to ResponseRunnable 2.
        json.put("is_follow", followStatus)
        socketManager?.emit("followUnfollowUser", "response", json, true, false, this)
    }

    fun blockUser(userId: String) {
        val json = JSONObject()
        json.put("blocked_user_id", userId)
        // is_block is always "1", so this method only blocks and never unblocks.
        json.put("is_block", "1")
        socketManager?.emit("blockUser", "response", json, true, false, this)
    }

    override fun onBlockClicked(viewer: LiveStreamViewersModel) {
        blockUser(viewer.user_id.toString())
    }

    override fun onReportClicked(viewer: LiveStreamViewersModel) {
        // reportUserId and the flag are set before the reasons are requested. Action 3 opens the
        // sheet for reportUserId, and reportStreamerOrUser picks its branch from the flag.
        reportUserId = viewer.user_id.toString()
        isReportingStreamer = false
        socketManager?.emit("getReportUserReasons", "response", JSONObject(), true, false, this)
    }

    override fun onSendRequestClicked(viewer: LiveStreamViewersModel) {
    }

    override fun onFollowToggled(followId: String, viewer: LiveStreamViewersModel) {
        followUnfollowUser(viewer.user_id.toString(), followId)
    }

    override fun onLoadMore(page: Int) {
        val json = JSONObject()
        json.put("streaming_id", "" + streamingId)
        json.put("streaming_channel_name", channelName)
        // page_no is sent as a string. The reply is action 4, which adds the page of viewers to
        // the open list.
        json.put("page_no", "" + page)
        socketManager?.emit("getStreamingViewers", "response", json, false, false, this)
    }

    companion object {
        const val DEFAULT_CODE = 0

        fun getStreamerProfile(fragment: AudioStreamingFragment, userId: String) {
            val json = JSONObject()
            json.put("other_user_id", userId)
            json.put("streaming_id", fragment.streamingId)
            // The reply, getOtherUserProfile, is action 8, which opens the streamer action sheet.
            fragment.socketManager?.emit("getOtherUserProfile", "response", json, true, false, fragment)
        }

        /** A stream report (the streamer, from the stream's reasons) or a user report. */
        fun reportStreamerOrUser(fragment: AudioStreamingFragment, userId: String?, reasonId: Int?, reasonText: String?) {
            val json = JSONObject()
            json.put("streaming_id", fragment.streamingId)
            // org.json's put removes the key when the value is null, so a null reason text or
            // reason id leaves that field out of the request.
            json.put("reason_text", reasonText)
            // isReportingStreamer must already be set when this runs. It decides both the request
            // name and which reason and user field names are used.
            if (fragment.isReportingStreamer) {
                json.put("report_live_streaming_reason_id", reasonId)
                json.put("streamer_id", userId)
                fragment.socketManager?.emit("reportStreaming", "response", json, true, false, fragment)
            } else {
                json.put("report_user_reason_id", reasonId)
                json.put("reported_user_id", userId)
                fragment.socketManager?.emit("reportUser", "response", json, true, false, fragment)
            }
        }

        /** Asks the server to restore the user's place in the stream. */
        fun restartStream(fragment: AudioStreamingFragment, streamingId: Int, channelName: String) {
            val json = JSONObject()
            json.put("streaming_id", "" + streamingId)
            json.put("streaming_channel_name", channelName)
            // onMessageReceived has no branch for reconnectStream, so a reply under that name
            // changes nothing in this fragment.
            fragment.socketManager?.emit("reconnectStream", "response", json, false, false, fragment)
        }

        /** Closes a stream whose streamer has left the channel without ending it. */
        fun endDeadSession(fragment: AudioStreamingFragment, streamingId: Int, channelName: String) {
            val json = JSONObject()
            json.put("streaming_id", "" + streamingId)
            json.put("streaming_channel_name", channelName)
            // streamerId is the value from initialize unless action 5 has already replaced it with
            // the main broadcaster's id.
            json.put("streamer_id", fragment.streamerId)
            fragment.socketManager?.emit("endDeadStreaming", "response", json, false, false, fragment)
        }

        fun getMoneyToCoinsRelation(fragment: AudioStreamingFragment) {
            // Goes through the member method, which also clears isEmailDialogShow.
            fragment.getMoneyToCoinsRelation()
        }

        fun sendEmailCheck(fragment: AudioStreamingFragment, email: String) {
            val json = JSONObject()
            json.put("email", email)
            // The checkEmail reply either shows the server message or opens the verification
            // dialog.
            fragment.socketManager?.emit("checkEmail", "response", json, true, false, fragment)
        }

        fun showKonfetti(fragment: AudioStreamingFragment) {
            // Nothing happens when the view is missing.
            val konfettiView = fragment.getViewById<KonfettiView>(R.id.viewKonfetti) ?: return
            // Particles start in a band just above the top edge that reaches 50 px past each side.
            // They fly in any direction at speeds 1 to 5, live 2 seconds each and fade out.
            // Emission lasts 5 seconds at 300 particles per second.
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

        fun showLightBulbEffect(fragment: AudioStreamingFragment) {
            fragment.getViewById<View>(R.id.lightBulbEffect)?.visibility = View.VISIBLE
            // LightBulbEffectHider is posted on the main looper to hide the effect 5 seconds
            // later. A second call within that time posts another hider.
            Handler(Looper.getMainLooper()).postDelayed(LightBulbEffectHider(fragment), 5000)
        }
    }

    /**
     * Applies one socket reply; action selects the branch. data is the reply JSON, except for
     * action 6 and a failed action 10, where onMessageReceived passes only the message string.
     * Passing the other type makes the cast in that branch throw ClassCastException.
     */
    class ApiResponseTask(
        val action: Int,
        val code: Int,
        val fragment: AudioStreamingFragment,
        val data: Any
    ) : Runnable {

        override fun run() {
            when (action) {
                // Report reasons for the stream
                9 -> {
                    // A success without data does nothing, and any other code shows the server
                    // message.
                    if (code == 1) {
                        if ((data as JSONObject).has("data")) {
                            val gson2 = Gson()
                            val reportReasonsList =
                                gson2.fromJson<ArrayList<ReportReasonsModel>>(
                                    (data as JSONObject).getJSONArray("data").toString(),
                                    ReportReasonsListToken().type
                                )
                            // The reason sheet is created only when the response holds at least
                            // one reason; it replaces the reasons of an earlier opening.
                            if (reportReasonsList.isNotEmpty()) {
                                fragment.reportStreamerReasons.clear()
                                fragment.reportStreamerReasons.addAll(reportReasonsList)
                                if (fragment.reportStreamerReasons.size > 0) {
                                    // The reason sheet also receives this stream's id and channel
                                    // name.
                                    val reportAdapterNew = StreamSelectionAdapter(
                                        fragment,
                                        fragment.activity!!,
                                        R.style.AppBottomSheetDialogTheme,
                                        fragment.reportStreamerReasons,
                                        fragment.streamingId,
                                        fragment.channelName
                                    )
                                    reportAdapterNew.setCancelable(true)
                                    reportAdapterNew.show()
                                }
                            }
                        }

                    } else {
                        Toast.makeText(
                            fragment.activity!!,
                            (data as JSONObject).getString("message"),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                // Streamer profile sheet
                8 -> {
                    // A failed profile reply shows nothing.
                    if (code == 1) {
                        val gson = Gson()
                        val streamerProfileModel = gson.fromJson<StreamerProfileModel>(
                            (data as JSONObject).getJSONObject("data").toString(),
                            StreamerProfileTypeToken2().type
                        )

                        val streamerActionSheet =
                            StreamerActionSheet(
                                fragment,
                                streamerProfileModel,
                                fragment.activity!!,
                                R.style.AppBottomSheetDialogTheme,
                                streamerProfileModel
                            )
                        streamerActionSheet.setCancelable(true)
                        streamerActionSheet.show()
                    }
                }
                // Sent comment
                7 -> {
                    if (code == 1) {
                        if ((data as JSONObject).has("data")) {
                            val jsonObject = (data as JSONObject).getJSONObject("data")
                            val gson = Gson()
                            // The comment is stored in commentModel and appended. The refresh is
                            // posted with runOnUiThread, which runs it at once because this task
                            // is already on the UI thread; with no activity, the comment is kept
                            // but the list is not refreshed.
                            fragment.commentModel = gson.fromJson<CommentModel>(
                                jsonObject.toString(),
                                CommentListToken2().type
                            )
                            fragment.comments.add(fragment.commentModel)
                            fragment.activity?.runOnUiThread(CommentListUpdater(fragment))

                        }
                    }
                }
                // Invitation accepted
                10 -> {
                    if (code == 1) {
                        // The pending invitation countdown is stopped before the request panel is
                        // hidden. This prevents the timer from rejecting a request that is already
                        // accepted.
                        fragment.timer?.cancel()
                        // Only a user with role 2 joins the broadcasters for this stream and
                        // channel. Other roles just hide the panel.
                        if (fragment.userRole == 2) {
                            fragment.joinBroadcasting(
                                fragment.streamingId,
                                fragment.channelName
                            )
                        }
                        // The request panel is hidden after every successful acceptance, whatever
                        // the role.
                        fragment.requireView()
                            .findViewById<ConstraintLayout>(R.id.mainLayoutRequestArrived)
                            .visibility = View.GONE
                    } else {
                        // On failure, data is the message string that onMessageReceived passed for
                        // this reply.
                        Toast.makeText(
                            fragment.activity!!,
                            data as String,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                // Left the broadcast
                14 -> {
                    // Only a successful removal is handled. The message is shown, and a pager host
                    // is told to leave broadcasting for this stream and channel, with
                    // isLeaveAllowed then set to false.
                    if (code == 1) {
                        Toast.makeText(
                            fragment.activity!!,
                            (data as JSONObject).getString("message"),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        if (fragment.activity is VideoStreamViewPagerVerticalActivity) {
                            (fragment.activity as VideoStreamViewPagerVerticalActivity).sendLeaveBroadcasting(
                                fragment.streamingId,
                                fragment.channelName
                            )
                            (fragment.activity as VideoStreamViewPagerVerticalActivity).isLeaveAllowed =
                                false
                        }
                    }
                }
                // Joined the stream: broadcasters and channel
                5 -> {
                    if (code == 1) {
                        if ((data as JSONObject).has("data")) {
                            val jsonObject = (data as JSONObject).getJSONObject("data")
                            // The list is cleared before parsing, so a reply without
                            // main_broadcaster or co_broadcasters leaves it empty and skips the
                            // channel join below.
                            fragment.broadcasters.clear()
                            if (jsonObject.has("main_broadcaster")) {
                                val jsonObject1 = jsonObject.getJSONObject("main_broadcaster")
                                // The main broadcaster's id replaces streamerId, and its name and
                                // pictures fill the header.
                                fragment.streamerId = jsonObject1.getString("streamer_id")
                                val numberOfBroadcasters =
                                    fragment.requireView()
                                        .findViewById<AppCompatTextView>(R.id.streamerName)
                                numberOfBroadcasters.text = jsonObject1.getString("username")
                                // Gender 0 picks the women placeholder and any other value the men
                                // placeholder. Errors here are swallowed, so the picture URI below
                                // is still set.
                                try {
                                    if (jsonObject1.getInt("gender") == 0) {
                                        (fragment.requireView()
                                            .findViewById<SimpleDraweeView>(R.id.imgRoundProfile).hierarchy as GenericDraweeHierarchy).setPlaceholderImage(
                                            R.drawable.header_profile_picture_women
                                        )
                                    } else {
                                        (fragment.requireView()
                                            .findViewById<SimpleDraweeView>(R.id.imgRoundProfile).hierarchy as GenericDraweeHierarchy).setPlaceholderImage(
                                            R.drawable.header_profile_picture_men
                                        )
                                    }
                                } catch (e: Exception) {
                                }
                                fragment.requireView()
                                    .findViewById<SimpleDraweeView>(R.id.imgRoundProfile)
                                    .setImageURI(jsonObject1.getString("thumb_profile_picture"))
                                // The main broadcaster is built with 1 in the fifth argument, and
                                // co-broadcasters below are built with 2.
                                val broadCasterModel = BroadCasterModel(
                                    0,
                                    jsonObject1.getInt("streamer_id"),
                                    jsonObject1.getString("username"),
                                    jsonObject1.getInt("gender"),
                                    1,
                                    jsonObject1.getInt("is_mic_on"),
                                    jsonObject1.getString("thumb_profile_picture"),
                                    jsonObject1.getString("profile_picture")

                                )
                                fragment.broadcasters.add(broadCasterModel)
                            }

                            if (jsonObject.has("co_broadcasters")) {
                                val jsonArray = jsonObject.getJSONArray("co_broadcasters")
                                if (jsonArray.length() > 0) {
                                    val count = jsonArray.length()

                                    // Co-broadcasters are appended in array order, so the first
                                    // array entry lands at index 1, which is audioBtn2.
                                    for (i in 0 until count) {
                                        val jsonObject1 = jsonArray.getJSONObject(i)
                                        val broadCasterModel = BroadCasterModel(
                                            0,
                                            jsonObject1.getInt("streamer_id"),
                                            jsonObject1.getString("username"),
                                            jsonObject1.getInt("gender"),
                                            2,
                                            jsonObject1.getInt("is_mic_on"),
                                            jsonObject1.getString("thumb_profile_picture"),
                                            jsonObject1.getString("profile_picture")
                                        )
                                        fragment.broadcasters.add(broadCasterModel)

                                    }

                                }
                            }
                            if (fragment.broadcasters.size > 0) {

                                // With more than one broadcaster the mainCounts block hides, and
                                // with exactly one it shows.
                                if (fragment.broadcasters.size > 1) {
                                    fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility =
                                        View.GONE
                                }
                                else{
                                    fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility =
                                        View.VISIBLE
                                }
                                // The engine joins this channel with a null token, empty extra
                                // info and the user's id as uid. loginResponse must hold a userId
                                // here, or the !! throws.
                                fragment.baseActivity!!.getRtcEngine().joinChannel(
                                    null, fragment.channelName, "",
                                    fragment.loginResponse?.userId!!
                                )
                                fragment.updateViewerLayout()
                            }
                        }
                        // The join notice appears after every successful reply, even one without
                        // data, and JoinAttentionHider hides it 15 seconds later.
                        val joinUserText =
                            fragment.requireView()
                                .findViewById<AppCompatTextView>(R.id.joinUserAttention)
                        joinUserText.visibility = View.VISIBLE
                        Handler().postDelayed(
                            JoinAttentionHider(
                                fragment
                            ), 15000L
                        )
                        fragment.updateRequestImage()
                    } else {
                        // On a failed join the message is shown and the stream status is finished:
                        // the video pager through finishStreamStatus, any other host closes.
                        Toast.makeText(
                            fragment.activity!!,
                            (data as JSONObject).getString("message"),
                            Toast.LENGTH_SHORT
                        ).show()
                        (fragment.activity as? VideoStreamViewPagerVerticalActivity)?.finishStreamStatus() ?: fragment.activity?.finish()
                    }
                }
                // Viewers of the live stream
                4 -> {
                    // The open viewer list stops its loading indicator before the code check; it
                    // empties itself when page 1 arrives. New viewers are set only when the list is non-empty and the
                    // monitor is still showing.
                    if (fragment.liveStreamMonitor != null && fragment.liveStreamMonitor!!.isShowing) {
                        fragment.liveStreamMonitor?.hideProgressBar()
                    }
                    if (code == 1) {
                        if ((data as JSONObject).has("data")) {
                            if ((data as JSONObject).getJSONObject("data")
                                    .has("viewers")
                            ) {
                                val gson = Gson()
                                val stringData =
                                    (data as JSONObject)
                                        .getJSONObject("data")
                                        .getJSONArray("viewers")
                                        .toString()
                                val liveStreamViewers =
                                    gson.fromJson<ArrayList<LiveStreamViewersModel>>(
                                        stringData,
                                        LiveViewersListToken().type
                                    )
                                if (liveStreamViewers.isNotEmpty()) {
                                    if (fragment.liveStreamMonitor != null && fragment.liveStreamMonitor!!.isShowing) {
                                        // The log prints the size of fragment.viewers, which this
                                        // branch does not change.
                                        Log.d(
                                            "StreamApp == ",
                                            " === >>" + fragment.viewers.size
                                        )
                                        fragment.liveStreamMonitor?.addViewers(liveStreamViewers)
                                    }
                                }
                            }
                        }
                    }
                }
                // Further streams for the pager
                2 ->
                    if (code == 1 && (data as JSONObject).has("data")) {
                        val gson = Gson()
                        val stringData =
                            (data as JSONObject)
                                .getJSONObject("data")
                                .getJSONArray("streamings")
                                .toString()
                        // The element type comes from HomeStreamListType, the list addStreams takes.
                        val androidBuilders =
                            gson.fromJson<ArrayList<HomeStreamResponseModel>>(
                                stringData,
                                HomeStreamListType().type
                            )
                        // An empty list, or a host other than the pager activity, adds no streams.
                        if (androidBuilders.isNotEmpty()) {
                            if (fragment.activity is VideoStreamViewPagerVerticalActivity) {
                                (fragment.activity as VideoStreamViewPagerVerticalActivity?)!!.addStreams(
                                    androidBuilders
                                )
                            }
                        }
                    }
                // Report reasons for a user
                3 ->
                    if (code == 1 && (data as JSONObject).has("data")) {
                        val reasonsArray =
                            (data as JSONObject?)!!.getJSONArray("data")

                        val gson = Gson()
                        val reportUserReasons =
                            gson.fromJson<ArrayList<ReportUserReasonsModel>>(
                                (data as JSONObject)
                                    .getJSONArray("data")
                                    .toString(),
                                ReportUserReasonsTypeToken().type
                            )

                        // The stored reasons are replaced only by a non-empty list. The sheet also
                        // needs a chosen user, so reportUserId must not be empty.
                        if (reportUserReasons.isNotEmpty()) {
                            fragment.reportUserReasons.clear()
                            fragment.reportUserReasons.addAll(reportUserReasons)

                            if (fragment.reportUserId != "") {
                                val reportAdapter = ReportReasonAdapter(
                                    fragment,
                                    fragment.reportUserId!!,
                                    fragment.activity!!,
                                    R.style.AppBottomSheetDialogTheme,
                                    fragment.reportUserReasons,
                                    fragment.reportUserId!!
                                )
                                reportAdapter.setCancelable(true)
                                reportAdapter.show()
                            }
                        }
                    }
                // Broadcasters and their microphone states
                11 -> if (code == 1 && (data as JSONObject).has("data")) {
                    val jsonObject = (data as JSONObject).getJSONObject("data")
                    // Parsed the same way as in action 5, but without the header, channel join or
                    // seat layout.
                    fragment.broadcasters.clear()
                    if (jsonObject.has("main_broadcaster")) {
                        val jsonObject1 = jsonObject.getJSONObject("main_broadcaster")
                        val broadCasterModel = BroadCasterModel(
                            0,
                            jsonObject1.getInt("streamer_id"),
                            jsonObject1.getString("username"),
                            jsonObject1.getInt("gender"),
                            1,
                            jsonObject1.getInt("is_mic_on"),
                            jsonObject1.getString("thumb_profile_picture"),
                            jsonObject1.getString("profile_picture")
                        )
                        fragment.broadcasters.add(broadCasterModel)
                    }
                    if (jsonObject.has("co_broadcasters")) {
                        val jsonArray = jsonObject.getJSONArray("co_broadcasters")
                        if (jsonArray.length() > 0) {
                            val count = jsonArray.length()
                            for (i in 0 until count) {
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                val broadCasterModel = BroadCasterModel(
                                    0,
                                    jsonObject1.getInt("streamer_id"),
                                    jsonObject1.getString("username"),
                                    jsonObject1.getInt("gender"),
                                    2,
                                    jsonObject1.getInt("is_mic_on"),
                                    jsonObject1.getString("thumb_profile_picture"),
                                    jsonObject1.getString("profile_picture")

                                )
                                fragment.broadcasters.add(broadCasterModel)
                            }
                        }
                    }
                    if (fragment.broadcasters.size > 0) {

                        if (fragment.broadcasters.size > 1) {
                            fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility =
                                View.GONE
                        }
                        else{
                            fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility =
                                View.VISIBLE
                        }
                    }
                    // Seat visibility is not recomputed here; only mainCounts, the request icon
                    // and the mic icons change.
                    fragment.updateRequestImage()
                    // If an entry is the current user, the local stream is unmuted only when
                    // is_mic_on is 1. Its icon is then chosen by index: index 0 uses audioBtn when
                    // it is the only broadcaster and audioBtn1 otherwise. Indexes 1 to 3 use
                    // audioBtn2 to audioBtn4, and later entries get no icon.
                    if (fragment.broadcasters.size > 0) {
                        for (i in 0 until fragment.broadcasters.size) {
                            // Own microphone follows the server state
                            if (fragment.loginResponse?.userId ==
                                fragment.broadcasters[i].streamer_id
                            ) {
                                if (fragment.broadcasters[i].is_mic_on != null &&
                                    fragment.broadcasters[i].is_mic_on == 1
                                ) {
                                    fragment.baseActivity?.getRtcEngine()
                                        ?.muteLocalAudioStream(false)
                                } else {

                                    fragment.baseActivity?.getRtcEngine()
                                        ?.muteLocalAudioStream(true)
                                }

                            }

                            if (i == 0 &&
                                fragment.broadcasters.size == 1
                            ) {
                                // Only is_mic_on 0 shows the disabled icon, and null or any other
                                // value shows enabled. For example, main 1 with one co-broadcaster
                                // at 0 gives audioBtn1 enabled and audioBtn2 disabled.
                                if (fragment.broadcasters[i].is_mic_on != null &&
                                    fragment.broadcasters[i].is_mic_on == 0
                                ) {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn)
                                        .setImageResource(R.drawable.ic_microphone_disabled)
                                } else {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn)
                                        .setImageResource(R.drawable.ic_microphone_enabled)
                                }
                            } else if (i == 0 &&
                                fragment.broadcasters.size > 1
                            ) {
                                if (fragment.broadcasters[i].is_mic_on != null &&
                                    fragment.broadcasters[i].is_mic_on == 0
                                ) {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn1)
                                        .setImageResource(R.drawable.ic_microphone_disabled)
                                } else {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn1)
                                        .setImageResource(R.drawable.ic_microphone_enabled)
                                }
                            } else if (i == 1) {
                                if (fragment.broadcasters[i].is_mic_on != null &&
                                    fragment.broadcasters[i].is_mic_on == 0
                                ) {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn2)
                                        .setImageResource(R.drawable.ic_microphone_disabled)
                                } else {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn2)
                                        .setImageResource(R.drawable.ic_microphone_enabled)
                                }
                            } else if (i == 2) {
                                if (fragment.broadcasters[i].is_mic_on != null &&
                                    fragment.broadcasters[i].is_mic_on == 0
                                ) {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn3)
                                        .setImageResource(R.drawable.ic_microphone_disabled)
                                } else {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn3)
                                        .setImageResource(R.drawable.ic_microphone_enabled)
                                }
                            } else if (i == 3) {
                                if (fragment.broadcasters[i].is_mic_on != null &&
                                    fragment.broadcasters[i].is_mic_on == 0
                                ) {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn4)
                                        .setImageResource(R.drawable.ic_microphone_disabled)
                                } else {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn4)
                                        .setImageResource(R.drawable.ic_microphone_enabled)
                                }
                            }
                        }
                    }
                }
                // Incoming invitation request
                15 ->
                    if (code == 1 &&
                        (data as JSONObject).has("data")
                    ) {
                        fragment.requireView().findViewById<ConstraintLayout>(R.id.mainLayoutRequestArrived).visibility =
                            View.VISIBLE
                        // One of four colours is picked at random for the sender's name.
                        val colorsArray = arrayOf(
                            "#FF7143",
                            "#F9ACFF",
                            "#11DB08",
                            "#007AFF"
                        )
                        // trimMargin strips the second line up to its "|" mark. Html.fromHtml then
                        // turns the remaining line break into a space, so the text reads as the
                        // coloured name followed by the message.
                        val wallMessage = """<font color='${colorsArray.random()}'>${(data as JSONObject).getJSONObject("data").getString(
                            "username"
                        )}</font>
                                    | ${(data as JSONObject).getJSONObject("data").getString("message")}""".trimMargin()

                        fragment.requireView().findViewById<AppCompatTextView>(R.id.nameReuest).text =
                            Html.fromHtml(
                                wallMessage
                            )
                        // The invitation id is kept as text for acceptInvitation and
                        // rejectInvitation.
                        fragment.invitationId =
                            (data as JSONObject).getJSONObject("data").getInt("streaming_invitations_id").toString() + ""
                        // A 60-second countdown with 1-second ticks is started and stored, so the
                        // accept, reject and releaseViews paths can cancel it.
                        fragment.timer = InvitationRejectTimer(fragment, 60000L, 1000L).start()
                    }
                // Broadcasters after an approval
                12 -> if (code == 1 && (data as JSONObject).has("data")) {
                    val jsonObject = (data as JSONObject).getJSONObject("data")
                    fragment.broadcasters.clear()
                    if (jsonObject.has("main_broadcaster")) {
                        val jsonObject1 = jsonObject.getJSONObject("main_broadcaster")
                        val broadCasterModel = BroadCasterModel(
                            0,
                            jsonObject1.getInt("streamer_id"),
                            jsonObject1.getString("username"),
                            jsonObject1.getInt("gender"),
                            1,
                            jsonObject1.getInt("is_mic_on"),
                            jsonObject1.getString("thumb_profile_picture"),
                            jsonObject1.getString("profile_picture")
                        )
                        fragment.broadcasters.add(broadCasterModel)
                    }
                    if (jsonObject.has("co_broadcasters")) {
                        val jsonArray = jsonObject.getJSONArray("co_broadcasters")
                        if (jsonArray.length() > 0) {
                            val count = jsonArray.length()
                            for (i in 0 until count) {
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                val broadCasterModel = BroadCasterModel(
                                    0,
                                    jsonObject1.getInt("streamer_id"),
                                    jsonObject1.getString("username"),
                                    jsonObject1.getInt("gender"),
                                    2,
                                    jsonObject1.getInt("is_mic_on"),
                                    jsonObject1.getString("thumb_profile_picture"),
                                    jsonObject1.getString("profile_picture")
                                )
                                fragment.broadcasters.add(broadCasterModel)
                            }
                        }
                    }

                    // Unlike actions 11 and 13, there is no size check here, so an empty list
                    // shows mainCounts.
                    if (fragment.broadcasters.size > 1) {
                        fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility =
                            View.GONE
                    }
                    else{
                        fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility =
                            View.VISIBLE
                    }
                    fragment.updateRequestImage()
                    // Seats are laid out only when at least one broadcaster is present.
                    if (fragment.broadcasters.size > 0) {
                        fragment.updateViewerLayout()
                    }
                }
                // Broadcasters after an approval or denial
                13 -> if (code == 1 && (data as JSONObject).has("data")) {
                    // Reached for broadcasterLeft replies. The list is rebuilt only from the
                    // reply, so a broadcaster missing from it drops out and every entry after it
                    // moves one index down.
                    val jsonObject = (data as JSONObject).getJSONObject("data")
                    fragment.broadcasters.clear()
                    if (jsonObject.has("main_broadcaster")) {
                        val jsonObject1 = jsonObject.getJSONObject("main_broadcaster")
                        val broadCasterModel = BroadCasterModel(
                            0,
                            jsonObject1.getInt("streamer_id"),
                            jsonObject1.getString("username"),
                            jsonObject1.getInt("gender"),
                            1,
                            jsonObject1.getInt("is_mic_on"),
                            jsonObject1.getString("thumb_profile_picture"),
                            jsonObject1.getString("profile_picture")
                        )

                        fragment.broadcasters.add(broadCasterModel)
                    }
                    if (jsonObject.has("co_broadcasters")) {
                        val jsonArray = jsonObject.getJSONArray("co_broadcasters")
                        if (jsonArray.length() > 0) {
                            val count = jsonArray.length()
                            for (i in 0 until count) {
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                val broadCasterModel = BroadCasterModel(
                                    0,
                                    jsonObject1.getInt("streamer_id"),
                                    jsonObject1.getString("username"),
                                    jsonObject1.getInt("gender"),
                                    2,
                                    jsonObject1.getInt("is_mic_on"),
                                    jsonObject1.getString("thumb_profile_picture"),
                                    jsonObject1.getString("profile_picture")
                                )
                                fragment.broadcasters.add(broadCasterModel)
                            }
                        }
                    }
                    if (fragment.broadcasters.size > 0) {

                        if (fragment.broadcasters.size > 1) {
                            fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility =
                                View.GONE
                        }
                        else{
                            fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility =
                                View.VISIBLE
                        }
                    }
                    fragment.updateRequestImage()
                    if (fragment.broadcasters.size > 0) {
                        fragment.updateViewerLayout()
                    }
                }
                // Saved cards for the coin dialog
                16 -> {
                    if (code == 1 && (data as JSONObject).has("data")) {
                        val gson = Gson()
                        val cardDetailsLists = gson.fromJson<ArrayList<CardDetailResponse>?>(
                            (data as JSONObject).getJSONArray("data").toString(),
                            CardDetailListToken().type
                        )
                        // The stored cards are cleared on any successful reply with data, even
                        // when parsing yields null. The dialog receives cards only when it exists
                        // and the list has parsed.
                        fragment.cardList.clear()
                        if (cardDetailsLists != null) {
                            fragment.cardList.addAll(cardDetailsLists)
                            fragment.coinDialog?.setCardDetails(fragment.cardList)
                        }
                    }
                }
                // Stream hidden or closed
                6 -> if (code == 1) {
                    // Success shows the server text and ends the stream view. data is a String
                    // here; a host other than VideoStreamViewPagerVerticalActivity just closes.
                    Toast.makeText(
                        fragment.activity!!,
                        data as String,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                        (fragment.activity as? VideoStreamViewPagerVerticalActivity)?.finishStreamStatus() ?: fragment.activity?.finish()
                }
                // E-mail verification result
                0 -> {
                    // The message is shown whatever the code. Only a success closes the
                    // verification dialog and requests the profile again.
                    Toast.makeText(fragment.activity!!, (data as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                    if (fragment.otpDialog != null && code == 1 && fragment.otpDialog!!.isShowing) {
                        (fragment.otpDialog as OtpVerifyDialog).dismiss()
                    }
                    if (code == 1) {
                        fragment.requestProfile()
                    }
                }
                // E-mail update result
                1 -> {
                    // verifyEmail replies arrive here. On success the dialog closes and the
                    // profile is reloaded, and if isEmailDialogShow is still true the coin
                    // packages are requested, which clears the flag.
                    Toast.makeText(fragment.activity!!, (data as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                    if (code == 1) {
                        if (fragment.otpDialog != null && fragment.otpDialog!!.isShowing) {
                            fragment.otpDialog?.dismiss()
                        }
                        fragment.requestProfile()
                        if (fragment.isEmailDialogShow) {
                            fragment.getMoneyToCoinsRelation()
                        }
                    }
                }
            }
        }
    }
}
