/*
 * Applies a server reply to the live stream screen. Each what code casts owner to
 * LiveVideoStreamActivity and reads payload in the form that code expects: a JSONObject, a String
 * or a Ref holding a list. Most codes only toast the reply's message field. The others store the
 * logged-in user, update the heart animation and count, show a CustomView, or manage the join
 * request popup and icons. Request state is shared through the static
 * LiveVideoStreamActivity.isConnecting flag, which codes 3 and 14 set, and through the grid
 * container's refreshRequestIcon.
 */
package com.zennevan.livestream.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import app.livestream.callbacks.HeartColorRunnable
import app.livestream.callbacks.HeartCountUpdater
import app.livestream.callbacks.LoginResponseToken
import app.livestream.callbacks.StreamButtonClickListener
import app.util.CustomView
import app.util.SharedPreferenceUtils

import com.google.gson.Gson
import com.zennevan.Model.LoginResponse
import com.zennevan.R

import kotlin.jvm.internal.Ref

import org.json.JSONObject

import tyrantgit.widget.HeartLayout

/** Runs one of several UI updates on the activity [owner], chosen by [what]. */
class ResponseHandler(val what: Int, val owner: Any, val payload: Any) : Runnable {
  override fun run() {
    when (what) {
      0 -> {
        owner as LiveVideoStreamActivity
        // Parses the data field into LoginResponse through the Gson type token, then stores the
        // same raw string under userData in shared preferences.
        owner.loginUser = Gson().fromJson<LoginResponse>(
          (payload as JSONObject).getString("data").toString(),
          LoginResponseToken().type
        )
        SharedPreferenceUtils.getInstance(owner).putString("userData", (payload as JSONObject).getString("data"))
      }
      // Code 1 takes a plain String payload, unlike the JSON-based toast codes.
      1 -> Toast.makeText(owner as LiveVideoStreamActivity, payload as String, Toast.LENGTH_SHORT).show()
      2 -> {
        Toast.makeText(owner as LiveVideoStreamActivity,
          (payload as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
      }
      // Clears the request marker only when the join request dialog exists, is on page 1, and the
      // list held by the Ref is empty; for example, page 2 with zero items leaves the marker as it
      // is.
      3 -> if ((owner as LiveVideoStreamActivity).joinRequestDialog != null && owner.joinRequestDialog!!.pageNumber == 1 &&
        ((payload as Ref.ObjectRef<*>).element as ArrayList<*>).size == 0) {
        LiveVideoStreamActivity.isConnecting = false
        owner.findCachedViewById(R.id.viewImgRequest).visibility = View.GONE
        val videoGridContainer: VideoGridContainer? =
          owner.findCachedViewById(R.id.live_video_grid_layout) as VideoGridContainer?
        videoGridContainer?.refreshRequestIcon()
      }
      4 -> Toast.makeText(owner as LiveVideoStreamActivity, (payload as JSONObject).getString("message"),
        Toast.LENGTH_SHORT).show()
      5 -> Toast.makeText(owner as LiveVideoStreamActivity, (payload as JSONObject).getString("message"),
        Toast.LENGTH_SHORT).show()
      6 -> Toast.makeText(owner as LiveVideoStreamActivity, (payload as JSONObject).getString("message"),
        Toast.LENGTH_SHORT).show()
      7 -> {
        Toast.makeText(owner as LiveVideoStreamActivity,
          (payload as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
      }
      8 -> {
        // The colour change is queued on the heart layout, and the count is updated on the UI
        // thread only when the reply carries data.
        val heart = (owner as LiveVideoStreamActivity).findCachedViewById(R.id.heart_layout) as HeartLayout
        heart.post(HeartColorRunnable(owner))
        if ((payload as JSONObject).has("data")) {
          owner.runOnUiThread(HeartCountUpdater(owner, payload))
        }
      }
      9 -> {
        Toast.makeText(owner as LiveVideoStreamActivity, (payload as JSONObject).getString("message"),
          Toast.LENGTH_SHORT).show()
      }
      10 -> Toast.makeText(owner as LiveVideoStreamActivity, (payload as JSONObject).getString("message"),
        Toast.LENGTH_SHORT).show()
      11 -> {
        Toast.makeText(owner as LiveVideoStreamActivity, (payload as JSONObject).getString("message"),
          Toast.LENGTH_SHORT).show()
      }
      12 -> {
        Toast.makeText(owner as LiveVideoStreamActivity, (payload as JSONObject).getString("message"),
          Toast.LENGTH_SHORT).show()
      }

      13 -> {
        // Shows a CustomView built from the activity and the String payload.
        CustomView(owner as LiveVideoStreamActivity, payload as String, owner, payload).show()
      }
      14 -> {
        // Rebuilds the request popup only if data.total_pending_requests exists; the count arrives
        // as a string and is parsed, so a non-numeric value throws NumberFormatException.
        if ((payload as JSONObject).has("data") && (payload as JSONObject).getJSONObject("data")
            .has("total_pending_requests")
        ) {
          val size = (payload as JSONObject).getJSONObject("data").getString("total_pending_requests").toInt()
          (owner as LiveVideoStreamActivity).dismissPopup()
          val layoutInflater = owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
          val popupView = layoutInflater.inflate(R.layout.popup_for_request, null, false)
          // Fixed size of 105 by 95 pixels; the false argument makes the popup non-focusable.
          owner.popupWindow = PopupWindow(popupView, 105, 95, false)
          val requestCount = owner.popupWindow?.contentView!!.findViewById<TextView>(R.id.requestCount)
          val popUpWindowContainer =
            owner.popupWindow?.contentView!!.findViewById<ConstraintLayout>(R.id.popUpWindow)
          // Concatenation turns the parsed count back into text, so "3" becomes 3 and then "3"
          // again.
          requestCount.text = "" + size
          owner.popupWindow?.isOutsideTouchable = false
          owner.popupWindow?.isFocusable = false
          // Anchors the popup below the request icon, shifted 10 pixels left and 15 pixels up.
          owner.popupWindow?.showAsDropDown(owner.findCachedViewById(R.id.imgRequest) as AppCompatImageView, -10, -15)
          // Tapping the popup body hands control to StreamButtonClickListener.
          popUpWindowContainer.setOnClickListener(StreamButtonClickListener(owner))
        }
        // These steps run whether or not a count was present: the flag is set, both request views
        // become visible, and only the main broadcaster's grid refreshes its icon.
        LiveVideoStreamActivity.isConnecting = true
        ((owner as LiveVideoStreamActivity).findCachedViewById(R.id.imgRequest) as AppCompatImageView).visibility =
          View.VISIBLE
        owner.findCachedViewById(R.id.viewImgRequest).visibility = View.VISIBLE
        if (owner.isMainBroadcaster) {
          val videoGridContainer: VideoGridContainer? =
            owner.findCachedViewById(R.id.live_video_grid_layout) as VideoGridContainer?
          videoGridContainer?.refreshRequestIcon()
        }
      }
      15 -> Toast.makeText(owner as LiveVideoStreamActivity, (payload as JSONObject).getString("message"),
        Toast.LENGTH_SHORT).show()
      // Payment replies toast the message, then close the card payment dialog if it is still
      // showing.
      16, 17, 18 -> {
        Toast.makeText(owner as LiveVideoStreamActivity,
          (payload as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
        if (owner.cardPaymentDialog != null && owner.cardPaymentDialog!!.isShowing()) {
          owner.cardPaymentDialog!!.dismiss()
        }
      }
      else -> throw NullPointerException()
    }
  }
}
