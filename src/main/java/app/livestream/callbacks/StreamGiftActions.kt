/*
 * Connects the gift picker to the live audio stream activity for buying coins, sending selected
 * gifts and loading the wallet balance. Sending gifts dismisses the wallet dialog and passes total
 * minus remaining coins to activity.sendGift. The exception is streaming mode "2" with other than
 * one broadcaster, where it requests the streamers list over the socket instead. Buying coins acts
 * only for user role 2 and needs an email on the login response first.
 */
package app.livestream.callbacks

import android.app.Dialog
import app.callbacks.BaseActivity
import app.dialog.GiftSenderBase
import com.zennevan.Model.GiftModel
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import org.json.JSONObject

class StreamGiftActions(val activity: LiveAudioStreamActivity, user: BaseActivity) :
    GiftSenderBase(user) {

    override fun onBuyCoins() {
        // For any role other than 2 the buy-coins action does nothing.
        if (activity.userRole == 2) {
            // With an email present, coin packages are loaded. Without one, the invite email
            // dialog is shown instead and the flag is set before showing it.
            if (activity.loginResponse?.email != null) {
                LiveAudioStreamActivity.getMoneyToCoinsRelation(activity)
            } else {
                activity.isEmailDialogOpen = true

                // The activity is passed both as owner and as context, with a translucent,
                // title-less theme.
                val inviteEmailDialog: Dialog =
                    InviteEmailHandler(activity, activity, android.R.style.Theme_Translucent_NoTitleBar, false)
                inviteEmailDialog.setCancelable(true)
                inviteEmailDialog.show()
            }
        }
    }

    /**
     * Gifts aimed at an explicit streamer id pass straight through with the coin count the picker
     * computed.
     */
    override fun sendGiftsToStreamer(selectedGifts: ArrayList<GiftModel>, streamerUserId: Int, coinsUsed: Int) {
        activity.sendGift(selectedGifts, streamerUserId, coinsUsed)
    }

    override fun sendGifts(selectedGifts: ArrayList<GiftModel>, totalCoins: Int, coinsLeft: Int) {

        // Without a streaming_mode_type extra, nothing happens: no gift is sent and the wallet
        // dialog stays open.
        if (activity.intent.hasExtra("streaming_mode_type")) {
            if (activity.intent.getStringExtra("streaming_mode_type") == "2") {

                // In mode "2" with exactly one broadcaster, the flow matches the other modes. An
                // empty selection sends nothing and leaves the dialog open.
                if (activity.broadcasters.size == 1) {
                    if (selectedGifts.size > 0) {
                        // The coins spent: 100 total coins with 20 left sends 80.
                        val payableGemCount = totalCoins - coinsLeft
                        activity.walletDialog?.dismiss()
                        activity.sendGift(
                            selectedGifts,
                            activity.streamerId.toInt(),
                            payableGemCount
                        )
                    }
                } else {
                    // With zero or several broadcasters the gifts are not sent here. The streamers
                    // list request goes out only when the network is available, with the activity
                    // as the last argument to emit.
                    val streamingJson = JSONObject()
                    streamingJson.put("streaming_id", activity.streamingId)
                    streamingJson.put("streaming_channel_name", activity.channelName)
                    if (activity.isNetworkAvailable(activity)) {
                        BaseActivity.socketManager?.emit(
                            "getStreamersList",
                            "response",
                            streamingJson,
                            true,
                            false,
                            activity
                        )
                    }
                }

            } else {
                // Any mode value other than "2" sends the gifts to the activity's streamerId,
                // charging total minus remaining coins as above.
                if (selectedGifts.size > 0) {
                    val payableGemCount = totalCoins - coinsLeft
                    activity.walletDialog?.dismiss()
                    activity.sendGift(selectedGifts, activity.streamerId.toInt(), payableGemCount)
                }
            }
        }
    }


    /**
     * Setting up the picker requests the wallet balance with an empty JSON body, and only when the
     * network is available.
     */
    override fun setupViews() {
        val walletJson = JSONObject()
        if (activity.isNetworkAvailable(activity)) {
            BaseActivity.socketManager?.emit(
                "getWalletBalance",
                "response",
                walletJson,
                true,
                false,
                activity
            )
        }
    }
}
