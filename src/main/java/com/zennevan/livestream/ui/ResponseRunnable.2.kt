/*
 * Code 0 handles the gift recipients list: on success it parses the data array in obj into
 * SendGiftUserListModel items and shows them in the wallet dialog, and on failure it toasts msg.
 * Codes 1 and 2 run identical steps with the roles swapped, so obj is the failure text and msg the
 * success JSON. When a success reply reports zero pending requests, the popup, the request marker
 * and the shared isConnecting flag are cleared, and the grid refreshes its request icon.
 */
package com.zennevan.livestream.ui

import android.view.View
import android.widget.Toast

import com.zennevan.R

import app.livestream.callbacks.SendGiftUserListToken
import com.zennevan.Model.SendGiftUserListModel

import com.google.gson.Gson

import org.json.JSONObject

/** Handles a server response on the activity [owner]; [arg1] tells success (1) from failure (0). */
class ResponseRunnable(val what: Int, val arg1: Int, val owner: Any, val obj: Any, val msg: Any) :
  Runnable {
  
  override fun run() {
    when (what) {
      0 -> if (arg1 == 1) {
        // optJSONArray gives null when data is missing or is not an array, and the !! below then
        // throws NullPointerException.
        val data = (obj as JSONObject).optJSONArray("data")
        val sendGiftUsers = Gson().fromJson<Any>(
          data!!.toString(),
          SendGiftUserListToken().type
        ) as ArrayList<*>
        // An empty list leaves the wallet dialog untouched, and a null walletDialog skips the
        // call.
        if (sendGiftUsers.size > 0) {
          (owner as LiveVideoStreamActivity).walletDialog?.showStreamers(sendGiftUsers as ArrayList<SendGiftUserListModel>)
        }
      } else {
        Toast.makeText(owner as LiveVideoStreamActivity, msg as String, Toast.LENGTH_SHORT)
          .show()
      }
      1 -> {
        if (arg1 == 0) {
          Toast.makeText(owner as LiveVideoStreamActivity, obj as String, Toast.LENGTH_SHORT)
            .show()
        }
        // Both branches test arg1 for exactly 0 or 1, so any other value, such as 2, neither
        // toasts nor touches the request UI.
        if (arg1 == 1 && (msg as JSONObject).has("data") && msg.getJSONObject("data")
            .has("total_pending_requests")
        ) {
          val size = msg.getJSONObject("data").getString("total_pending_requests")
          // The count is parsed from a string; for example, "0" clears the request UI while "2"
          // leaves it shown.
          if (size.toInt() == 0) {
            (owner as LiveVideoStreamActivity).dismissPopup()
            owner.findCachedViewById(R.id.viewImgRequest).visibility = View.GONE
            LiveVideoStreamActivity.isConnecting = false
            val videoGridContainer: VideoGridContainer? =
              owner.findCachedViewById(R.id.live_video_grid_layout) as VideoGridContainer?
            videoGridContainer?.refreshRequestIcon()
          }
        }
      }
      2 -> {
        if (arg1 == 0) {
          Toast.makeText(owner as LiveVideoStreamActivity, obj as String, Toast.LENGTH_SHORT)
            .show()
        }
        if (arg1 == 1 && (msg as JSONObject).has("data") && msg.getJSONObject("data")
            .has("total_pending_requests")
        ) {
          val size = msg.getJSONObject("data").getString("total_pending_requests")
          if (size.toInt() == 0) {
            (owner as LiveVideoStreamActivity).dismissPopup()
            owner.findCachedViewById(R.id.viewImgRequest).visibility = View.GONE
            LiveVideoStreamActivity.isConnecting = false
            val videoGridContainer: VideoGridContainer? =
              owner.findCachedViewById(R.id.live_video_grid_layout) as VideoGridContainer?
            videoGridContainer?.refreshRequestIcon()
          }
        }
      }
      else -> throw NullPointerException()
    }
  }
}
