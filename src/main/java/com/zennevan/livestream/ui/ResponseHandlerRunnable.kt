/*
 * Applies server responses to LiveAudioStreamActivity, with kind choosing the handling and payload
 * holding either a JSONObject or a String message. Most kinds only show a toast. Kind 0 stores the
 * login data, kind 9 animates hearts and updates counts, and kind 11 shows the pending-request
 * popup. Kind 12 opens a prompt dialog, and kinds 14 to 16 also close the activity's actionDialog.
 * A payload of the wrong type for its kind throws ClassCastException, and a missing JSON key
 * throws JSONException.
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
import com.zennevan.R
import app.livestream.callbacks.HeartColorTask
import app.livestream.callbacks.HeartsCountUpdater
import app.livestream.callbacks.StreamControlClickListener
import app.util.CustomView
import app.util.SharedPreferenceUtils
import com.google.gson.Gson
import org.json.JSONObject
import tyrantgit.widget.HeartLayout

/**
 * Handles a server response on [LiveAudioStreamActivity]; [kind] selects the handling
 * and [payload] is the response object or message.
 */
class ResponseHandlerRunnable(
    private val kind: Int,
    private val target: Any,
    private val payload: Any
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as LiveAudioStreamActivity
                // The "data" string is parsed into loginResponse and also saved raw under
                // "userData", so the field and the stored copy match.
                activity.loginResponse =
                    Gson().fromJson(
                        (payload as JSONObject).getString("data").toString(),
                        LoginResponseType().type
                    )
                SharedPreferenceUtils.getInstance(activity).putString(
                    "userData", (payload as JSONObject).getString("data")
                )
            }
            1 -> {
                val activity = target as LiveAudioStreamActivity
                val message = payload as String
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }
            // These kinds only toast the server's "message" field, so a response without it
            // throws.
            2, 3, 4, 5, 6, 7, 8, 10, 13 -> {
                val activity = target as LiveAudioStreamActivity
                val message = (payload as JSONObject).getString("message")
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }
            9 -> {
                val activity = target as LiveAudioStreamActivity
                java.util.Timer()
                // HeartColorTask is posted to the heart layout's queue, so it runs after the
                // current UI work.
                activity.findViewById<HeartLayout>(R.id.heart_layout)
                    .post(HeartColorTask(activity))
                // Heart counts change only when the response carries "data". Without it, only the
                // animation is posted.
                if ((payload as JSONObject).has("data")) {
                    val activity1 = target as LiveAudioStreamActivity
                    val valObject = payload as JSONObject
                    activity1.runOnUiThread(HeartsCountUpdater(activity1, valObject))
                }
            }
            11 -> {
                val json = payload as JSONObject
                if (json.has("data") &&
                    json.getJSONObject("data").has("total_pending_requests")) {
                    val activity = target as LiveAudioStreamActivity
                    val countRaw = json.getJSONObject("data").getString("total_pending_requests")
                    // toInt() throws NumberFormatException if the server sends a non-numeric
                    // count.
                    val requestsCount = countRaw.toInt()
                    // Any earlier popup is dismissed before a new one replaces
                    // activity.popupWindow, so two never show together.
                    activity.dismissPopup()
                    val inflater = activity.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                    ) as LayoutInflater
                    val popupView = inflater.inflate(
                        R.layout.popup_for_request, null, false
                    )
                    // The size is a fixed 115 by 105 pixels, and the popup does not take focus.
                    activity.popupWindow = PopupWindow(popupView, 115, 105, false)
                    val requestCount = activity.popupWindow!!.contentView.findViewById<TextView>(
                        R.id.requestCount
                    )
                    val viewValue = activity.popupWindow ?: throw NullPointerException()
                    val popUpWindow = viewValue.contentView.findViewById<ConstraintLayout>(
                        R.id.popUpWindow
                    )
                    // For example, a count of "4" parses to 4 and shows as "4".
                    requestCount.text = "" + requestsCount
                    activity.popupWindow?.isOutsideTouchable = false
                    activity.popupWindow?.isFocusable = false
                    // The popup hangs below imgRequest, shifted 10 pixels left and 15 pixels up.
                    activity.popupWindow?.showAsDropDown(
                        activity.findViewById<AppCompatImageView>(R.id.imgRequest), -10, -15
                    )
                    popUpWindow.setOnClickListener(
                        StreamControlClickListener(activity)
                    )
                }

                // This part runs even without the count data, so both request indicators always
                // become visible for kind 11.
                val activity = target as LiveAudioStreamActivity
                activity.findViewById<View>(R.id.viewImgRequestAudio).visibility =
                    View.VISIBLE
                activity.findViewById<AppCompatImageView>(R.id.imgRequest).visibility = View.VISIBLE

                // The fourth indicator appears only when exactly three broadcasters are listed,
                // and stays as it was for any other count.
                if (activity.broadcasters.size == 3) {
                    activity.findViewById<View>(R.id.viewImgRequestAudio4).visibility =
                        View.VISIBLE
                }
            }
            12 -> {
                val activity = target as LiveAudioStreamActivity
                val promptBody = payload as String
                // The prompt text is passed as both the second and fourth arguments.
                val promptDialog = CustomView(
                    activity, promptBody, activity, promptBody
                )
                promptDialog.show()
            }
            14, 15, 16 -> {
                val activity = target as LiveAudioStreamActivity
                val message = (payload as JSONObject).getString("message")
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                // The dialog is dismissed only if it exists and is showing, after the toast.
                if (activity.actionDialog != null && activity.actionDialog?.isShowing!!) {
                    activity.actionDialog!!.dismiss()
                }
            }
        }
    }
}
