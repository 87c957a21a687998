/*
 * Carries the same gift flow for SingleLiveStreamFragment, with all state kept on host. Buying
 * coins is gated on streamingMode 2 and raises isVerifyShowing before a GiftLoginDialog opens.
 * sendGifts does nothing while streamType is empty. Neither emit checks the network first.
 * sendGiftsToStreamer finishes the path that begins with the getStreamersList request.
 */
package app.main.broadcasters

import app.broadcasters.GiftLoginDialog
import app.broadcasters.SingleLiveStreamFragment
import app.callbacks.BaseActivity
import app.dialog.GiftSenderBase
import com.zennevan.Model.GiftModel
import org.json.JSONObject

class ChargeCallback (val host: SingleLiveStreamFragment,activity:BaseActivity): GiftSenderBase(activity) {
    override fun onBuyCoins() {
        // Only streamingMode 2 acts; any other mode makes buying coins do nothing.
        if (host.streamingMode == 2) {
            if (host.loginResponse?.email == null) {
                host.isVerifyShowing = true
                val loginDialog = GiftLoginDialog(
                    host,host.activity!!,
                    android.R.style.Theme_Translucent_NoTitleBar, false
                )
                loginDialog.setCancelable(true)
                loginDialog.show()
            } else {
                SingleLiveStreamFragment.getMoneyToCoinsRelation(host)
            }
        }
    }

    override fun sendGifts(
        selectedGifts: ArrayList<GiftModel>,
        totalCoins: Int,
        coinsLeft: Int
    ) {
        // An empty streamType drops the selection: nothing is sent and no list is requested.
        if (host.streamType != "") {
            if (host.streamType == "2") {
                // A broadcasters list of size zero also falls to the else branch and requests the
                // list.
                if (host.broadcasters.size == 1) {
                    if (selectedGifts.size > 0) {
                        // The coins spent, e.g. 120 coins with 20 left sends 100.
                        val totalPrice = totalCoins - coinsLeft
                        host.streamersDialog?.dismiss()
                        // giftReceiverId must hold a decimal integer, or toInt throws.
                        host.sendGift(selectedGifts, host.giftReceiverId.toInt(), totalPrice)
                    }
                } else {
                    // Several broadcasters: ask for the list so the receiver can be chosen
                    val jsonObject = JSONObject()
                    jsonObject.put("streaming_id", host.streamingId)
                    jsonObject.put("streaming_channel_name", host.channelName)
                    // There is no network check here; a null socketManager skips the request
                    // silently.
                    host.socketManager?.emit(
                        "getStreamersList", "response",
                        jsonObject, true, false, host
                    )
                }
            } else {
                // Any non-empty type other than "2" sends straight to giftReceiverId; an empty
                // selection sends nothing.
                if (selectedGifts.size > 0) {
                    val totalPrice = totalCoins - coinsLeft
                    host.streamersDialog?.dismiss()
                    host.sendGift(selectedGifts, host.giftReceiverId.toInt(), totalPrice)
                }
            }
        }
    }

    override fun setupViews() {
        val jsonObject = JSONObject()
        // The wallet request carries an empty JSON body and is sent whenever socketManager is
        // non-null.
        host.socketManager?.emit("getWalletBalance", "response", jsonObject, true, false, host)
    }

    override fun sendGiftsToStreamer(selectedGifts: ArrayList<GiftModel>, streamerUserId: Int, coinsUsed: Int) {
        // The receiver and price come in already chosen and are passed through unchecked.
        host.sendGift(selectedGifts, streamerUserId, coinsUsed)
    }

}
