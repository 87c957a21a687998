/*
 * Connects the gift picker of GiftSenderBase to the audio stream fragment held in host, and keeps
 * all of its state there: user role, login email, broadcasters list, streamer id and socket.
 * Buying coins either opens an email dialog or fetches the coin price relation. Sending gifts goes
 * straight to host.sendGift, or, in mode "2" with more or fewer than one broadcaster, emits
 * getStreamersList so a receiver can be chosen first. sendGiftsToStreamer then completes that path
 * with a receiver and price already chosen.
 */
package app.livestream.callbacks

import app.callbacks.BaseActivity
import app.dialog.GiftSenderBase
import com.zennevan.Model.GiftModel
import org.json.JSONObject

class AudioGiftSenderHandler (val host: AudioStreamingFragment,activity:BaseActivity): GiftSenderBase(activity) {
    override fun onBuyCoins() {
        // Only userRole 2 acts here; any other role makes buying coins do nothing.
        if (host.userRole == 2) {
            if (host.loginResponse?.email == null) {
                // The flag is raised before the dialog opens, and only when the login holds no
                // email.
                host.isEmailDialogShow = true
                val loginDialog = EmailDialogListener(
                    host,host.activity!!,
                    android.R.style.Theme_Translucent_NoTitleBar, false
                )
                loginDialog.setCancelable(true)
                loginDialog.show()
            } else {
                AudioStreamingFragment.getMoneyToCoinsRelation(host)
            }
        }
    }

    override fun sendGifts(
        selectedGifts: ArrayList<GiftModel>,
        totalCoins: Int,
        coinsLeft: Int
    ) {
        if (host.streamingModeType == "2") {
            // A broadcasters list of size zero also takes the else branch and requests the list.
            if (host.broadcasters.size == 1) {
                if (selectedGifts.size > 0) {
                    // The coins spent, e.g. 120 coins with 20 left sends 100.
                    val totalPrice = totalCoins - coinsLeft
                    host.streamersAdapter?.dismiss()
                    // streamerId must hold a decimal integer, since toInt throws otherwise.
                    host.sendGift(selectedGifts, host.streamerId.toInt(), totalPrice)
                }
            } else {
                // Several broadcasters: ask for the list so the receiver can be chosen
                val jsonObject = JSONObject()
                jsonObject.put("streaming_id", host.streamingId)
                jsonObject.put("streaming_channel_name", host.channelName)
                // baseActivity must be non-null, or the !! throws; with no network nothing is
                // emitted and no gift is sent.
                if (host.baseActivity?.let { it.isNetworkAvailable(it) }!!)
                    host.socketManager?.emit(
                        "getStreamersList", "response",
                        jsonObject, true, false, host
                    )
            }
        } else {
            // Other modes skip the broadcaster count, and an empty selection sends nothing.
            if (selectedGifts.size > 0) {
                val totalPrice = totalCoins - coinsLeft
                host.streamersAdapter?.dismiss()
                host.sendGift(selectedGifts, host.streamerId.toInt(), totalPrice)
            }
        }
    }

    override fun setupViews() {
        val jsonObject = JSONObject()
        if (host.baseActivity?.let { it.isNetworkAvailable(it) }!!)
            // The balance request carries an empty JSON body and has the same network check and !!
            // rule as above.
            host.socketManager?.emit("getWalletBalance", "response", jsonObject, true, false, host)
    }

    override fun sendGiftsToStreamer(selectedGifts: ArrayList<GiftModel>, streamerUserId: Int, coinsUsed: Int) {
        // No emptiness check is made here; the values are passed through unchanged.
        host.sendGift(selectedGifts, streamerUserId, coinsUsed)
    }

}
