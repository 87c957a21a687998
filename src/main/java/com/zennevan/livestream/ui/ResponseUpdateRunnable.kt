/*
 * Applies server replies to LiveAudioStreamActivity, with kind choosing the handling and flag
 * telling a failure (0) from a success (1). For kind 0, a success fills the wallet dialog's
 * streamer list and a failure toasts the message in payload2. For kinds 1 and 2, a failure toasts
 * payload1, and a success reads the pending-request count from payload2. When that count is zero,
 * the popup and both request indicators are hidden.
 */
package com.zennevan.livestream.ui

import android.view.View
import android.widget.Toast
import com.zennevan.R
import app.livestream.callbacks.SendGiftUserListType
import com.google.gson.Gson
import com.zennevan.Model.SendGiftUserListModel
import org.json.JSONObject

/**
 * Applies a server response to [LiveAudioStreamActivity]; [kind] selects the handling
 * and [flag] tells a failure (0) from a success (1).
 */
class ResponseUpdateRunnable(
    private val kind: Int,
    private val flag: Int,
    private val target: Any,
    private val payload1: Any,
    private val payload2: Any
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                if (flag == 1) {
                    // On success payload1 is the response; its "data" array is parsed into the
                    // user list. A reply without one changes nothing.
                    val userData = (payload1 as JSONObject).optJSONArray("data") ?: return
                    val beans = Gson().fromJson<ArrayList<SendGiftUserListModel>>(
                        userData.toString(), SendGiftUserListType().type
                    )

                    // An empty list, or a missing walletDialog, leaves the dialog unchanged.
                    if (beans.size > 0) {
                        (target as LiveAudioStreamActivity).walletDialog?.showStreamers(beans)
                    }
                } else {
                    val livestreamActivity = target as LiveAudioStreamActivity
                    val message = payload2 as String
                    Toast.makeText(livestreamActivity, message, Toast.LENGTH_SHORT).show()
                }
            }
            1, 2 -> {
                // Here the failure message is in payload1, while kind 0 keeps it in payload2.
                if (flag == 0) {
                    val livestreamActivity = target as LiveAudioStreamActivity
                    val message = payload1 as String
                    Toast.makeText(livestreamActivity, message, Toast.LENGTH_SHORT).show()
                }
                // A success without "data" or without "total_pending_requests" changes nothing.
                if (flag == 1 && (payload2 as JSONObject).has("data") &&
                    (payload2 as JSONObject).getJSONObject("data").has(
                        "total_pending_requests"
                    )
                ) {
                    val requestsCount = (payload2 as JSONObject).getJSONObject("data").getString(
                        "total_pending_requests"
                    )
                    // Only a count of exactly zero hides the indicators. For example, "2" leaves
                    // the popup and views as they are.
                    if (requestsCount.toInt() == 0) {
                        val activity = target as LiveAudioStreamActivity
                        activity.dismissPopup()
                        (target as LiveAudioStreamActivity).findViewById<View>(
                            R.id.viewImgRequestAudio4
                        ).visibility = View.GONE
                        (target as LiveAudioStreamActivity).findViewById<View>(
                            R.id.viewImgRequestAudio
                        ).visibility = View.GONE
                    }
                }
            }
        }
    }
}
