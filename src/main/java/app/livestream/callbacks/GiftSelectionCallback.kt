/*
 * Handles the gift wallet dialog for a live video stream: buying coins, sending the selected gifts
 * and requesting the wallet balance over the shared socket. The coins spent are computed as total
 * minus remaining and passed with the gifts to activity.sendGift.
 */
package app.livestream.callbacks

import android.app.Dialog
import app.callbacks.BaseActivity
import app.dialog.GiftSenderBase
import com.zennevan.Model.GiftModel
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import org.json.JSONObject

class GiftSelectionCallback(private val activity: LiveVideoStreamActivity, baseActivity: BaseActivity) : GiftSenderBase(baseActivity) {
    override fun onBuyCoins() {
        // Only userRole 2 can buy coins. A user without an email is flagged with
        // pendingVerification and shown a cancelable dialog instead of the money-to-coins request.
        if (activity.userRole == 2) {
            if (activity.loginUser?.email != null) {
                LiveVideoStreamActivity.sendGetMoneyToCoinsRelation(activity)
            } else {
                activity.pendingVerification = true
                val emailDialog: Dialog = StreamInviteCallback(activity,
                    activity, android.R.style.Theme_Translucent_NoTitleBar, false)
                emailDialog.setCancelable(true)
                emailDialog.show()
            }
        }
    }

    override fun sendGifts(selectedGifts: ArrayList<GiftModel>, totalCoins: Int, coinsLeft: Int) {
        // Without the streaming_mode_type extra the call returns and no gift is sent.
        val streamingModeType = if (activity.intent.hasExtra("streaming_mode_type")) {
            activity.intent.getStringExtra("streaming_mode_type")
        } else return

        when (streamingModeType) {
            "2" -> {
                // In mode "2", gifts go straight to streamerId only when there is exactly one
                // broadcaster. Otherwise the streamer list is requested from the socket and
                // nothing is sent here.
                if (activity.broadcasters.size == 1) {
                    if (selectedGifts.size > 0) {
                        // finalPrice is the coins spent, for example 500 coins with 120 left give
                        // 380.
                        val finalPrice = totalCoins - coinsLeft
                        activity.walletDialog?.dismiss()
                        activity.sendGift(selectedGifts, activity.streamerId.toInt(), finalPrice)
                    }
                } else {
                    val recordingObject = JSONObject().apply {
                        put("streaming_id", activity.streamingId)
                        put("streaming_channel_name", activity.channelName)
                    }
                    if (activity.isNetworkAvailable(activity)) {
                        BaseActivity.socketManager?.emit("getStreamersList", "response", recordingObject, true, false, activity)
                    }
                }
            }
            else -> {
                if (selectedGifts.size > 0) {
                    val finalPrice = totalCoins - coinsLeft
                    activity.walletDialog?.dismiss()
                    activity.sendGift(selectedGifts, activity.streamerId.toInt(), finalPrice)
                }
            }
        }
    }

    override fun setupViews() {
        val recordingObject = JSONObject()
        if (activity.isNetworkAvailable(activity)) {
            // The request carries an empty payload and is emitted only when the network is
            // available.
            BaseActivity.socketManager?.emit("getWalletBalance", "response", recordingObject, true, false, activity)
        }
    }

    /**
     * Unlike sendGifts, this call neither dismisses the wallet dialog nor checks for an empty
     * selection.
     */
    override fun sendGiftsToStreamer(selectedGifts: ArrayList<GiftModel>, streamerId: Int, coinsUsed: Int) {
        activity.sendGift(selectedGifts, streamerId, coinsUsed)
    }
}
