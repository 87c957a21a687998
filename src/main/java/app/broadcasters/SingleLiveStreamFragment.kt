/*
 * Plays one live stream as a viewer and can turn the viewer into a co-host. startStreaming has to
 * come first: it sets the stream, the signed-in user and baseActivity, makes this fragment the
 * socket listener, and checks the stream over HTTP. Until then onMessageReceived drops every
 * reply, because baseActivity is null. Requests go out as socket emits named after server methods,
 * and onMessageReceived dispatches replies by method_name, passing most UI work to
 * StreamResponseHandler with a case number. Video tiles, for audience or broadcaster, are made by
 * setupVideo on the activity's RtcEngine.
 */
package app.broadcasters

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.CommentAdapter
import app.base.BaseFragment
import app.callbacks.BaseActivity
import app.dialog.CardPaymentDialog
import app.dialog.CoinSelectDialog
import app.dialog.OtpVerifyDialog
import app.dialog.PaymentMethodSheet
import app.dialog.ProgressDialogHelper
import app.dialog.ViewerListDialog
import app.livestream.stream.StreamLifecycleListener
import app.main.broadcasters.ChargeCallback
import app.util.SharedPreferenceUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.Model.BroadCasterModel
import com.zennevan.Model.CardDetailResponse
import com.zennevan.Model.CommentModel
import com.zennevan.Model.GiftModel
import com.zennevan.Model.LiveStreamViewersModel
import com.zennevan.Model.LoginResponse
import com.zennevan.Model.MoneyToCoinRelationModel
import com.zennevan.Model.ReportReasonsModel
import com.zennevan.Model.ReportUserReasonsModel
import com.zennevan.Model.SendGiftUserListModel
import com.zennevan.R
import com.zennevan.VideoStreamViewPagerVerticalActivity
import com.zennevan.livestream.ui.VideoGridContainer
import io.agora.rtc.Constants
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * One video stream page of the vertical pager. The pager calls startStreaming when the page is
 * shown; the stream's status is checked over HTTP, then the user joins as audience. Replies come
 * back to onMessageReceived and are applied on the UI thread by StreamResponseHandler.
 */
class SingleLiveStreamFragment : BaseFragment(), ViewerListDialog.StreamEventListener, StreamLifecycleListener {

    var baseActivity: BaseActivity? = null
    /**
     * Id and channel of the stream on this page; almost every emit below sends them.
     */
    var streamingId = 0
    var channelName = ""
    /**
     * Starts as audience and switches to broadcaster only after a successful joinBroadcasting
     * reply. It decides the request icon and whether an accepted request still leads to a join.
     */
    var streamingMode = Constants.CLIENT_ROLE_AUDIENCE
    var streamType = ""
    var mainStreamerId = ""
    var giftReceiverId = ""
    /**
     * Current broadcasters. setupVideo looks tile models up here, and a count of 4 or more hides
     * the request icon.
     */
    var broadcasters = ArrayList<BroadCasterModel>()
    /**
     * ViewerListDialog is given this same list object, so it sees changes made to it here.
     */
    var viewers = ArrayList<LiveStreamViewersModel>()
    var loginResponse: LoginResponse? = null
    var otpDialog: Dialog? = null
    var isVerifyShowing = false
    var commentList = ArrayList<CommentModel>()
    var commentAdapter: CommentAdapter? = null
    var commentLayoutManager: LinearLayoutManager? = null
    lateinit var lastComment: CommentModel
    var reportReasons = ArrayList<ReportReasonsModel>()
    var reportUserReasons = ArrayList<ReportUserReasonsModel>()
    /**
     * Target and kind of the next report; reportStreamerOrUser reads isStreamerReport only when
     * the report is submitted.
     */
    var reportUserId: String? = ""
    var isStreamerReport = false
    var cards = ArrayList<CardDetailResponse>()
    var coinPurchaseDialog: CardPaymentDialog? = null
    var countDownTimer: CountDownTimer? = null
    var invitationId = ""
    /**
     * Joins that have an entrance effect wait here, and play one at a time while
     * isEntranceAnimating is true.
     */
    var userJoinedQueue = ArrayList<CommentModel>()
    var giftSentCount = 0
    var isEntranceAnimating = false
    var billingClient: BillingClient? = null
    var skuDetails: SkuDetails? = null
    /**
     * The package picked in the coin dialog, kept for the purchase that follows.
     */
    var selectedCoinPackage: MoneyToCoinRelationModel? = null
    var progressHelper: ProgressDialogHelper? = null
    var streamActionListener: ViewerListDialog? = null
    var streamersDialog: ChargeCallback? = null
    var videoDimensions: VideoEncoderConfiguration.VideoDimensions? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_stream_video, container, false)
    }

    /**
     * Called by the pager for the page now shown: stores the stream, wires the buttons and asks
     * whether the streamer is still in the channel (StreamStatusListener joins or ends).
     */
    fun startStreaming(act: BaseActivity, userId: Int, id: Int, channel: String, mode: String) {
        baseActivity = act
        mainStreamerId = "" + userId
        giftReceiverId = "" + userId
        streamingId = id
        channelName = channel
        streamType = mode
        // The signed-in user is read from the JSON stored under userData; a later getProfile reply
        // replaces it.
        loginResponse = Gson().fromJson(SharedPreferenceUtils.getInstance(act).getString("userData", ""), object : TypeToken<LoginResponse>() {}.type)
        progressHelper = ProgressDialogHelper(act)
        // From here on, socket replies come to this fragment's onMessageReceived.
        socketManager?.setListener(this)
        requireView().findViewById<View>(R.id.imgHeart).setOnClickListener { likeStreaming() }
        requireView().findViewById<View>(R.id.imgComment).setOnClickListener {
            val commentSheet = CommentPostCallback(this, act, R.style.BottomSheetDialogStyle)
            commentSheet.setCancelable(true)
            commentSheet.show()
        }
        requireView().findViewById<View>(R.id.gift).setOnClickListener {
            streamersDialog = ChargeCallback(this, baseActivity!!)
            streamersDialog!!.setCancelable(true)
            streamersDialog!!.show()
        }
        requireView().findViewById<View>(R.id.closeBtn).setOnClickListener { baseActivity?.onBackPressed() }
        requireView().findViewById<View>(R.id.imgRoundProfile).setOnClickListener { getStreamerProfile(mainStreamerId) }
        requireView().findViewById<View>(R.id.tvViewersCount).setOnClickListener {
            // The dialog gets the viewers list itself rather than a copy, so later viewersUpdated
            // replies show up in it.
            streamActionListener = ViewerListDialog(baseActivity!!, R.style.AppBottomSheetDialogTheme, viewers, mainStreamerId, false, this)
            streamActionListener!!.setCancelable(true)
            streamActionListener!!.show()
        }
        requireView().findViewById<View>(R.id.imgRequest).setOnClickListener { sendStreamingRequest() }
        requireView().findViewById<View>(R.id.audioBtn).setOnClickListener {
            // Acts only when the signed-in user is among the broadcasters, and toggles the mic of
            // that entry.
            broadcasters.firstOrNull { it.streamer_id == loginResponse?.userId }?.let { onAudioToggleClicked(it) }
        }
        requireView().findViewById<View>(R.id.btnAcceptRequest).setOnClickListener { acceptInvitation() }
        requireView().findViewById<View>(R.id.btnRejectRequest).setOnClickListener { rejectInvitation() }
        progressHelper?.showProgress(false)
        val request = Request.Builder()
            .url(getString(R.string.socket_url) + "/channel/user/property?uid=" + userId + "&channel=" + channel)
            .build()
        // The check runs on OkHttp's own thread, and StreamStatusListener gets the result.
        OkHttpClient().newCall(request).enqueue(StreamStatusListener(this))
    }

    /**
     * Called when the pager moves away: hides the overlays, stops the invitation countdown and
     * leaves the engine channel.
     */
    fun resetOverlays() {
        // Cancelling first keeps the countdown from firing for a page that is no longer shown.
        countDownTimer?.cancel()
        view?.findViewById<ConstraintLayout>(R.id.mainLayoutRequestArrived)?.visibility = View.GONE
        view?.findViewById<View>(R.id.joinUserAttention)?.visibility = View.GONE
        // Comments are cleared so the next stream shown on this page starts with an empty list.
        commentList.clear()
        commentAdapter?.notifyDataSetChanged()
        baseActivity?.getRtcEngine()?.leaveChannel()
    }

    override fun onMessageReceived(message: String, id: String) {
        val json = JSONObject(message)
        // A missing code reads as 0, which every code == 1 check below treats as failure.
        val code = json.optInt("code")
        // Replies that arrive before startStreaming has set baseActivity are dropped.
        val act = baseActivity ?: return
        // Branches that touch views or the shared lists move their work to the UI thread. The
        // number given to StreamResponseHandler selects which case it applies.
        when (json.optString("method_name")) {
            "verifyOTPForPhoneNumberChange" -> act.runOnUiThread(StreamResponseHandler(0, code, this, json))
            "verifyEmail" -> act.runOnUiThread(StreamResponseHandler(1, code, this, json))
            "getStreamingViewers" -> act.runOnUiThread(StreamResponseHandler(3, code, this, json))
            "muteUnmuteMic", "broadcastersUpdated" -> act.runOnUiThread(StreamResponseHandler(4, code, this, json))
            "joinStreaming" -> act.runOnUiThread {
                // The handler runs inline here rather than being posted, so its work is done
                // before the first broadcaster's tile is made.
                StreamResponseHandler(5, code, this, json).run()
                // Only the first broadcaster gets a tile here; a missing streamer_id becomes uid
                // 0.
                if (code == 1 && broadcasters.size > 0) setupVideo(broadcasters[0].streamer_id ?: 0, false, act)
            }
            "followUnfollowUser", "blockUser", "reportUser", "reportStreaming", "sendMessage" -> act.runOnUiThread(StreamResponseHandler(6, code, this, json))
            "getReportStreamingReasons" -> act.runOnUiThread(StreamResponseHandler(7, code, this, json))
            "getReportUserReasons" -> act.runOnUiThread(StreamResponseHandler(8, code, this, json))
            "rejectStreamingInvitation", "sendStreamingRequest", "buyCoinsFromApp", "buyCoinsStripe", "buyCoinsViaStoredCard", "buyCoinsFromGooglePlay", "endDeadStreaming" ->
                act.runOnUiThread(StreamResponseHandler(9, code, this, json))
            "joinBroadcasting" -> act.runOnUiThread {
                // The role switch and unmuting come before the handler and the local tile, so the
                // engine is already in broadcaster role when the own camera tile is set up.
                if (code == 1) {
                    streamingMode = Constants.CLIENT_ROLE_BROADCASTER
                    act.getRtcEngine().setClientRole(streamingMode)
                    act.getRtcEngine().muteLocalAudioStream(false)
                }
                StreamResponseHandler(10, code, this, json).run()
                // The local tile is made with uid 0, and setupVideo uses the local canvas for it.
                if (code == 1) setupVideo(0, true, act)
            }
            "broadcasterLeft" -> act.runOnUiThread(StreamResponseHandler(11, code, this, json))
            "getOtherUserProfile" -> act.runOnUiThread(StreamResponseHandler(12, code, this, json))
            "acceptStreamingInvitation" -> act.runOnUiThread(StreamResponseHandler(13, code, this, if (code == 1) json else json.optString("message")))
            "streamEnded" -> act.runOnUiThread(StreamResponseHandler(14, code, this, json.optString("message")))
            "removedFromBroadcasting" -> act.runOnUiThread(StreamResponseHandler(15, code, this, json))
            "streamingRequestAccepted" -> if (code == 1) act.runOnUiThread {
                // Only an audience member goes on to joinBroadcasting, so an acceptance that
                // arrives while already broadcasting changes nothing.
                if (streamingMode == Constants.CLIENT_ROLE_AUDIENCE) joinBroadcasting(streamingId, channelName)
            }
            "commentStreaming" -> act.runOnUiThread(StreamResponseHandler(16, code, this, json))
            "streamingInvitation" -> act.runOnUiThread(StreamResponseHandler(17, code, this, json))
            "getCards" -> act.runOnUiThread(StreamResponseHandler(18, code, this, json))
            "likeStreaming" -> if (code == 1) act.runOnUiThread(HeartsTextRunnable(this, json))
            "streamStats" -> act.runOnUiThread(StatsTextRunnable(this, json))
            "sendGift", "giftReceived" -> if (code == 1) act.runOnUiThread(RewardsTextRunnable(this, json)) else act.runOnUiThread(StreamResponseHandler(9, code, this, json))
            "userJoined" -> if (json.has("data")) {
                val joined: CommentModel = Gson().fromJson(json.getJSONObject("data").toString(), CommentModelType().type)
                // Only joins with an entrance effect are queued for the effect display.
                if (joined.is_entrance_effect_available == 1) act.runOnUiThread {
                    // A join is queued, and the effect runner starts only when no effect is
                    // playing, so only one plays at a time.
                    userJoinedQueue.add(joined)
                    if (!isEntranceAnimating) EntranceEffectRunnable(this).run()
                }
            }
            "viewersUpdated" -> if (json.has("data") && json.getJSONObject("data").has("viewers")) act.runOnUiThread {
                // The list is cleared and refilled in place rather than replaced. A reply without
                // viewers in data leaves the current list untouched.
                viewers.clear()
                viewers.addAll(Gson().fromJson<ArrayList<LiveStreamViewersModel>>(json.getJSONObject("data").getJSONArray("viewers").toString(), LiveStreamViewersListType().type))
            }
            "getWalletBalance" -> if (code == 1) act.runOnUiThread {
                // The balance shown is the total_coins of the first entry in data.
                streamersDialog?.setCoinBalance(json.getJSONArray("data").getJSONObject(0).getString("total_coins"))
            }
            "getStreamersList" -> if (code == 1 && json.has("data")) act.runOnUiThread {
                streamersDialog?.showStreamers(Gson().fromJson(json.getJSONArray("data").toString(), object : TypeToken<ArrayList<SendGiftUserListModel>>() {}.type))
            }
            "getProfile" -> if (code == 1 && json.has("data")) {
                // This branch does not switch threads; it touches no views, only loginResponse and
                // the stored userData.
                loginResponse = Gson().fromJson(json.getJSONObject("data").toString(), object : TypeToken<LoginResponse>() {}.type)
                SharedPreferenceUtils.getInstance(act).putString("userData", json.getJSONObject("data").toString())
            }
            "checkEmail" -> act.runOnUiThread {
                // Code 0 shows the server's message. Any other code opens the OTP dialog in email
                // mode for the email from data.
                if (code == 0) {
                    Toast.makeText(act, json.optString("message"), Toast.LENGTH_SHORT).show()
                } else {
                    otpDialog = object : OtpVerifyDialog(act, "", "", "", true, json.optJSONObject("data")?.optString("email") ?: "") {
                        override fun onOtpConfirmed(phoneNumber: String, countryCode: String, otp: String) {
                        }

                        // The entered code goes back as verifyEmail, and its reply comes to
                        // StreamResponseHandler case 1.
                        override fun onEmailConfirmed(email: String, code: String) {
                            val obj = JSONObject()
                            obj.put("email", email)
                            obj.put("email_verification_code", code)
                            socketManager?.emit("verifyEmail", "response", obj, true, false, this@SingleLiveStreamFragment)
                        }

                        override fun onCancel() {
                        }
                    }
                    otpDialog!!.setCancelable(true)
                    otpDialog!!.show()
                }
            }
            "getMoneyToCoinsRelation" -> if (code == 1 && json.has("data")) act.runOnUiThread {
                // A code other than 1, or a reply without data, goes to StreamResponseHandler case
                // 9 instead of opening the packages.
                showCoinPackages(Gson().fromJson(json.getJSONArray("data").toString(), object : TypeToken<ArrayList<MoneyToCoinRelationModel>>() {}.type))
            } else act.runOnUiThread(StreamResponseHandler(9, code, this, json))
        }
    }

    /**
     * Shows the coin packages with the user's balance, then a payment method sheet for the picked
     * package. Method "1" opens the card purchase dialog; any other method starts a Google Play
     * purchase. The coin dialog is dismissed before the payment sheet opens.
     */
    fun showCoinPackages(relations: ArrayList<MoneyToCoinRelationModel>) {
        val act = baseActivity ?: return
        val coinDialog = object : CoinSelectDialog(act, R.style.AppBottomSheetDialogTheme, "" + (loginResponse?.totalCoins ?: ""), relations) {
            override fun onCoinSelected(coin: MoneyToCoinRelationModel) {
                dismiss()
                selectedCoinPackage = coin
                object : PaymentMethodSheet(act, R.style.AppBottomSheetDialogTheme, true) {
                    override fun onPaymentMethodSelected(mehod: String) {
                        if ("1" == mehod) {
                            coinPurchaseDialog = CoinPurchaseCallback(this@SingleLiveStreamFragment, coin, act, 0, coin, loginResponse?.email.toString())
                            coinPurchaseDialog!!.setCancelable(true)
                            coinPurchaseDialog!!.show()
                        } else {
                            // The product id is trimmed so stray spaces in the package data do not
                            // make the SKU lookup miss.
                            startGooglePlayPurchase(act, coin.product_id.trim())
                        }
                    }
                }.show()
            }
        }
        coinDialog.setCancelable(true)
        coinDialog.show()
    }

    /**
     * Google Play: query the package's SKU (SkuDetailsListener launches the flow); a bought
     * package is consumed and reported by PurchaseResultListener.
     */
    fun startGooglePlayPurchase(act: BaseActivity, productId: String) {
        // A new client is built on every call and replaces the field. A result other than OK, or a
        // null purchase list, is ignored.
        billingClient = BillingClient.newBuilder(act).enablePendingPurchases().setListener { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    billingClient?.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build(), PurchaseResultListener(this, purchase))
                }
            }
        }.build()
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Only the one chosen product is queried, as a one-time in-app item.
                    val params = SkuDetailsParams.newBuilder().setSkusList(arrayListOf(productId)).setType(BillingClient.SkuType.INAPP)
                    billingClient?.querySkuDetailsAsync(params.build(), SkuDetailsListener(this@SingleLiveStreamFragment))
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * Makes the video tile for uid: the own camera when local, else the remote stream.
     */
    fun setupVideo(uid: Int, local: Boolean, act: BaseActivity) {
        // The texture view is created and bound to the engine before the model lookup, so it is
        // bound even when no tile gets added.
        val surface = RtcEngine.CreateTextureView(act)
        if (local) {
            // The local canvas always uses uid 0; the uid argument matters only for remote streams
            // and for the tile.
            act.getRtcEngine().setupLocalVideo(VideoCanvas(surface, Constants.RENDER_MODE_HIDDEN, 0))
        } else {
            act.getRtcEngine().setupRemoteVideo(VideoCanvas(surface, Constants.RENDER_MODE_HIDDEN, uid))
        }
        // A local tile is matched by the signed-in user's id, a remote one by uid (uid 57 looks
        // for streamer_id 57). With no matching broadcaster, no tile is added.
        val model = broadcasters.firstOrNull { it.streamer_id == (if (local) loginResponse?.userId else uid) } ?: return
        view?.findViewById<VideoGridContainer>(R.id.live_video_grid_layout)?.addVideoView(
            uid, model, surface, local, mainStreamerId.toIntOrNull() ?: 0, false, this, broadcasters.size, streamingMode
        )
    }

    /**
     * Joins as audience; a successful reply leads to the first broadcaster's tile in
     * onMessageReceived.
     */
    fun joinStreaming(id: Int, channel: String) {
        val json = JSONObject()
        json.put("streaming_id", "" + id)
        json.put("streaming_channel_name", channel)
        socketManager?.emit("joinStreaming", "response", json, true, false, this)
    }

    /**
     * Sent when an accepted request arrives while still audience; success switches the engine to
     * the broadcaster role.
     */
    fun joinBroadcasting(id: Int, channel: String) {
        val json = JSONObject()
        json.put("streaming_id", "" + id)
        json.put("streaming_channel_name", channel)
        socketManager?.emit("joinBroadcasting", "response", json, true, false, this)
    }

    /**
     * Ends a session whose streamer is no longer in the channel.
     */
    fun endDeadSession(id: Int, channel: String) {
        val json = JSONObject()
        json.put("streaming_id", "" + id)
        json.put("streaming_channel_name", channel)
        // Unlike the other stream emits, this one also names the streamer.
        json.put("streamer_id", mainStreamerId)
        socketManager?.emit("endDeadStreaming", "response", json, false, false, this)
    }

    fun getProfile() {
        socketManager?.emit("getProfile", "response", JSONObject(), false, false, this)
    }

    fun getMoneyToCoinsRelation() {
        isVerifyShowing = false
        socketManager?.emit("getMoneyToCoinsRelation", "response", JSONObject(), true, false, this)
    }

    fun getStreamerProfile(userId: String) {
        val json = JSONObject()
        json.put("other_user_id", userId)
        json.put("streaming_id", streamingId)
        socketManager?.emit("getOtherUserProfile", "response", json, true, false, this)
    }

    fun followUser(userId: String, followStatus: String) {
        val json = JSONObject()
        json.put("followed_user_id", userId)
        json.put("is_follow", followStatus)
        socketManager?.emit("followUnfollowUser", "response", json, true, false, this)
    }

    fun blockUser(userId: String) {
        val json = JSONObject()
        json.put("blocked_user_id", userId)
        // is_block is always "1", so this call only blocks.
        json.put("is_block", "1")
        socketManager?.emit("blockUser", "response", json, true, false, this)
    }

    fun checkEmail(email: String) {
        val json = JSONObject()
        json.put("email", email)
        socketManager?.emit("checkEmail", "response", json, true, false, this)
    }

    fun loadCards(location: String) {
        val json = JSONObject()
        json.put("location", location)
        socketManager?.emit("getCards", "response", json, true, false, this)
    }

    fun likeStreaming() {
        val json = JSONObject()
        json.put("streaming_id", "" + streamingId)
        json.put("streaming_channel_name", channelName)
        socketManager?.emit("likeStreaming", "response", json, false, false, this)
    }

    fun sendStreamingRequest() {
        val json = JSONObject()
        json.put("streaming_id", "" + streamingId)
        json.put("streaming_channel_name", channelName)
        // Both the request icon and the grid's request tile lead here; the reply goes to
        // StreamResponseHandler case 9.
        socketManager?.emit("sendStreamingRequest", "response", json, true, false, this)
    }

    fun acceptInvitation() {
        val json = JSONObject()
        // invitationId is sent unchanged, so it has to hold the id of the invitation being
        // answered.
        json.put("streaming_invitations_id", invitationId)
        json.put("streaming_channel_name", channelName)
        json.put("streaming_id", streamingId)
        socketManager?.emit("acceptStreamingInvitation", "response", json, true, false, this)
    }

    fun rejectInvitation() {
        // The countdown stops and the invitation is hidden before any reply, so the user sees the
        // rejection at once.
        countDownTimer?.cancel()
        requireView().findViewById<ConstraintLayout>(R.id.mainLayoutRequestArrived).visibility = View.GONE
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
        // Gifts with quantity "0" are left out: of three gifts with quantities "2", "0" and "1",
        // two are sent. total_coins is sent as given, not worked out from the gifts.
        json.put("gifts", JSONArray(Gson().toJson(gifts.filter { it.gift_quantity != "0" })))
        socketManager?.emit("sendGift", "response", json, true, false, this)
    }

    /**
     * The request icon shows for the audience while a seat is free; a co-host sees none.
     */
    fun updateRequestIconVisibility() {
        // the page's own icon: the grid's tiles hold an imgRequest of their own
        val imgRequest = (view as? ViewGroup)?.let { root -> (0 until root.childCount).map(root::getChildAt).firstOrNull { it.id == R.id.imgRequest } } ?: return
        // Example: an audience member with 3 broadcasters sees the icon; a fourth broadcaster, or
        // becoming a broadcaster, hides it.
        if (streamingMode == Constants.CLIENT_ROLE_BROADCASTER || broadcasters.size >= 4) {
            imgRequest.visibility = View.GONE
        } else {
            imgRequest.visibility = View.VISIBLE
        }
    }

    override fun onBlockClicked(viewer: LiveStreamViewersModel) {
        // Blocks straight away; this fragment asks for no confirmation.
        blockUser(viewer.user_id.toString())
    }

    override fun onReportClicked(viewer: LiveStreamViewersModel) {
        // The target and the report kind are set before the reasons are requested, because
        // reportStreamerOrUser reads isStreamerReport only when the report is submitted.
        reportUserId = viewer.user_id.toString()
        isStreamerReport = false
        socketManager?.emit("getReportUserReasons", "response", JSONObject(), true, false, this)
    }

    override fun onSendRequestClicked(viewer: LiveStreamViewersModel) {
    }

    override fun onFollowToggled(followId: String, viewer: LiveStreamViewersModel) {
        // followId is passed through unchanged as is_follow.
        followUser(viewer.user_id.toString(), followId)
    }

    override fun onLoadMore(page: Int) {
        val json = JSONObject()
        json.put("streaming_id", "" + streamingId)
        json.put("streaming_channel_name", channelName)
        // page_no goes as a string, and the reply comes to StreamResponseHandler case 3.
        json.put("page_no", "" + page)
        socketManager?.emit("getStreamingViewers", "response", json, false, false, this)
    }

    override fun onRequestTileClicked() {
        sendStreamingRequest()
    }

    /**
     * Closes only when the host activity is the vertical pager activity; otherwise nothing
     * happens.
     */
    override fun onCloseClicked(model: BroadCasterModel) {
        (baseActivity as? VideoStreamViewPagerVerticalActivity)?.onBackPressed()
    }

    override fun onAudioToggleClicked(model: BroadCasterModel) {
        val json = JSONObject()
        json.put("streaming_id", "" + streamingId)
        json.put("streaming_channel_name", channelName)
        json.put("user_id", model.streamer_id)
        // Asks for the opposite of the current mic state: 1 becomes 0, anything else becomes 1.
        // The model is not changed here.
        json.put("is_mic_on", if (model.is_mic_on == 1) 0 else 1)
        socketManager?.emit("muteUnmuteMic", "response", json, false, false, this)
    }

    override fun onBroadcasterClicked(model: BroadCasterModel) {
        getStreamerProfile(model.streamer_id.toString())
    }

    companion object {
        /**
         * Static entry point for callers that hold only the fragment; it runs the fragment's own
         * getMoneyToCoinsRelation.
         */
        fun getMoneyToCoinsRelation(fragment: SingleLiveStreamFragment) {
            fragment.getMoneyToCoinsRelation()
        }

        /** A stream report (the streamer, from the stream's reasons) or a user report. */
        fun reportStreamerOrUser(fragment: SingleLiveStreamFragment, userId: String?, reasonId: Int?, reasonText: String?) {
            val json = JSONObject()
            // Each report kind sends the reason id and target under its own keys: a stream report
            // uses report_live_streaming_reason_id and streamer_id, a user report uses
            // report_user_reason_id and reported_user_id.
            json.put("streaming_id", fragment.streamingId)
            json.put("reason_text", reasonText)
            if (fragment.isStreamerReport) {
                json.put("report_live_streaming_reason_id", reasonId)
                json.put("streamer_id", userId)
                fragment.socketManager?.emit("reportStreaming", "response", json, true, false, fragment)
            } else {
                json.put("report_user_reason_id", reasonId)
                json.put("reported_user_id", userId)
                fragment.socketManager?.emit("reportUser", "response", json, true, false, fragment)
            }
        }
    }
}
