/*
 * Turns one server response into updates on a LiveVideoStreamActivity. The constructor takes a
 * numeric response type, a status, the activity as target and a payload, and run() branches on the
 * type. Most branches cast the payload to JSONObject, treat status 1 as success and otherwise
 * toast its "message"; types 9 and 17 read the payload as a plain String instead. Several branches
 * rebuild the activity's shared broadcasters list from a "data" object and then refresh the count,
 * gift, request and audio controls. Others open bottom sheets, start or cancel the invitation
 * timer, send follow-up requests through the activity, or finish it. Because run() changes views
 * and creates a Handler, it must run on the UI thread.
 */
package com.zennevan.livestream.ui

import android.content.Intent
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.zennevan.DashBoardActivity
import com.zennevan.Model.BroadCasterModel
import com.zennevan.Model.StreamerProfileModel
import com.zennevan.Model.LiveStreamViewersModel
import com.zennevan.Model.CardDetailResponse
import com.zennevan.Model.ReportReasonsModel
import com.zennevan.Model.ReportUserReasonsModel
import com.zennevan.R
import com.zennevan.StreamingSummaryActivity
import com.zennevan.service.OnClearFromRecentService

import app.callbacks.BaseActivity
import app.livestream.callbacks.CardDetailListTypeToken
import app.livestream.callbacks.CommentModelTypeToken
import app.livestream.callbacks.CommentsListRefresher
import app.livestream.callbacks.JoinAttentionHider2
import app.livestream.callbacks.LiveStreamViewersToken
import app.livestream.callbacks.ProfileSheet
import app.livestream.callbacks.ReportReasonsTypeToken
import app.livestream.callbacks.ReportSheet
import app.livestream.callbacks.ReportUserReasonsListType
import app.livestream.callbacks.RequestTimeoutTimer
import app.livestream.callbacks.StreamerProfileTypeToken
import app.livestream.callbacks.VideoStreamCallback

import org.json.JSONObject

import kotlin.random.Random

/**
 * Handles one server response on the live stream screen. [type] selects the handler,
 * a [status] of 1 means success.
 */
class ResponseTask(private val type: Int, private val status: Int, private val target: Any, private val payload: Any) : Runnable {
    /**
     * Each branch casts target to LiveVideoStreamActivity on first use, and because target is a
     * val, Kotlin smart-casts it for the rest of that block, so later lines need no cast. A wrong
     * target type throws ClassCastException, and a missing JSON key throws JSONException out of
     * run().
     */
    override fun run() {
        when (type) {
            // The message toast shows for any status, while the OTP dialog is closed and the
            // profile requested again only on success.
            0 -> {
                Toast.makeText(target as LiveVideoStreamActivity, (payload as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                if (target.otpDialog != null && status == 1 && target.otpDialog!!.isShowing) {
                    target.otpDialog!!.dismiss()
                }
                if (status == 1) {
                    target.sendGetProfile()
                }
            }
            // On success this does the same as type 0, then resumes the step that was waiting on
            // verification when pendingVerification is set; sendGetProfile is called before
            // continueAfterVerification.
            1 -> {
                Toast.makeText(target as LiveVideoStreamActivity, (payload as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                if (status == 1) {
                    if (target.otpDialog != null && target.otpDialog!!.isShowing) {
                        target.otpDialog?.dismiss()
                    }
                    target.sendGetProfile()
                    val activity = target as LiveVideoStreamActivity
                    if (activity.pendingVerification) {
                        target.continueAfterVerification()
                    }
                }
            }
            // On success, StreamingSummaryActivity opens only if the payload has data, and this
            // activity finishes either way; on failure the message is only toasted and the screen
            // stays.
            2 -> {
                if (status == 1) {
                    if ((payload as JSONObject).has("data")) {
                        val intent = Intent(target as LiveVideoStreamActivity, StreamingSummaryActivity::class.java)
                        // toString() on a null username or loginUser gives the text "null", so
                        // this extra is never null.
                        intent.putExtra("userName", target.loginUser?.username.toString().trim())
                        intent.putExtra("streamingData", payload.getJSONObject("data").toString())
                        target.startActivity(intent)
                    }
                    (target as LiveVideoStreamActivity).finish()
                } else {
                    Toast.makeText(target as LiveVideoStreamActivity, (payload as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                }
            }
            // Broadcaster refresh that also syncs microphones: the list is cleared and rebuilt
            // from main_broadcaster and then co_broadcasters, and the controls are updated before
            // the mic loop reads it.
            3 -> if (status == 1) {
                if ((payload as JSONObject).has("data")) {
                    val jsonObject = payload.getJSONObject("data")
                    (target as LiveVideoStreamActivity).broadcasters.clear()
                    if (jsonObject.has("main_broadcaster")) {
                        val jsonObject_main = jsonObject.getJSONObject("main_broadcaster")
                        // The fifth argument is 1 for the main entry and 2 for each co-broadcaster
                        // entry; since the main entry is added first after the clear, it sits at
                        // index 0 when present.
                        val broadCaster = BroadCasterModel(0, jsonObject_main.getInt("streamer_id"), jsonObject_main.getString("username"), jsonObject_main.getInt("gender"), 1, jsonObject_main.getInt("is_mic_on"), jsonObject_main.getString("thumb_profile_picture"), jsonObject_main.getString("profile_picture"))
                        target.broadcasters.add(broadCaster)
                    }
                    if (jsonObject.has("co_broadcasters")) {
                        val jsonArray_broadcasters = jsonObject.getJSONArray("co_broadcasters")
                        if (jsonArray_broadcasters.length() > 0) {
                            for (j in 0 until jsonArray_broadcasters.length()) {
                                val rootObject = jsonArray_broadcasters.getJSONObject(j)
                                val broadCasterModel = BroadCasterModel(0, rootObject.getInt("streamer_id"), rootObject.getString("username"), rootObject.getInt("gender"), 2, rootObject.getInt("is_mic_on"), rootObject.getString("thumb_profile_picture"), rootObject.getString("profile_picture"))
                                target.broadcasters.add(broadCasterModel)
                            }
                        }
                    }
                    // Example: the main broadcaster plus one co-broadcaster gives size 2, which
                    // hides mainCounts and, on the main broadcaster's device, shows gift. The main
                    // broadcaster alone gives size 1 and the reverse. An empty data object gives
                    // size 0 and also takes the else branch.
                    if (target.broadcasters.size > 1) {
                        target.findViewById<View>(R.id.mainCounts).visibility = View.GONE
                        if (target.isMainBroadcaster) {
                            target.findViewById<View>(R.id.gift).visibility = View.VISIBLE
                        }
                    } else {
                        target.findViewById<View>(R.id.mainCounts).visibility = View.VISIBLE
                        if (target.isMainBroadcaster) {
                            target.findViewById<View>(R.id.gift).visibility = View.GONE
                        }
                    }
                    target.updateAudioButtonVisibility()
                    target.updateRequestButtonVisibility()
                    // With two or more entries, the local stream is muted or unmuted only for the
                    // entry whose streamer_id matches the logged-in userId. The main broadcaster
                    // also refreshes every entry's grid icon by uid.
                    if (target.broadcasters.size > 0 && target.broadcasters.size > 1) {
                        for (z in target.broadcasters.indices) {
                            // Sync the local microphone with the server state for the own entry
                            if (target.loginUser?.userId == target.broadcasters[z].streamer_id) {
                                if (target.broadcasters[z].is_mic_on != 1) {
                                    // If rtcEngine() returns null the mute is skipped, but the
                                    // grid icon below is still updated.
                                    target.rtcEngine()?.muteLocalAudioStream(true)
                                    target.findViewById<VideoGridContainer>(R.id.live_video_grid_layout)?.updateAudioIcon(0)
                                } else {
                                    target.rtcEngine()?.muteLocalAudioStream(false)
                                    target.findViewById<VideoGridContainer>(R.id.live_video_grid_layout)?.updateAudioIcon(1)
                                }
                            }
                            if (target.isMainBroadcaster) {
                                // The !! on is_mic_on and streamer_id throws if the model holds
                                // null for either one.
                                target.findViewById<VideoGridContainer>(R.id.live_video_grid_layout)?.updateAudioIconForUid(target.broadcasters[z].is_mic_on!!, target.broadcasters[z].streamer_id!!)
                            }
                        }
                    } else if (target.broadcasters.size > 0 && target.broadcasters.size == 1) {
                        if (target.broadcasters[0].is_mic_on != 1) {
                            target.rtcEngine()?.muteLocalAudioStream(true)
                            target.findViewById<ImageView>(R.id.audioBtn).setImageResource(R.drawable.ic_microphone_disabled)
                        } else {
                            target.rtcEngine()?.muteLocalAudioStream(false)
                            target.findViewById<ImageView>(R.id.audioBtn).setImageResource(R.drawable.ic_microphone_enabled)
                        }
                    }
                }
            }
            // On success the message is toasted and the leave-broadcasting request is sent; a
            // failure is silent.
            10 -> {
                if (status == 1) {
                    Toast.makeText(target as LiveVideoStreamActivity, (payload as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                    target.sendLeaveBroadcasting()
                }
            }
            // If the activity is not leaving, the user drops to role 2, the local view and grid
            // slot 0 are removed, the service flags are reset and the stream is joined again as a
            // viewer. If it is leaving, the screen closes, opening DashBoardActivity first when it
            // was launched from a notification.
            11 -> {
                if (status == 1) {
                    if (!(target as LiveVideoStreamActivity).isLeaving) {
                        target.userRole = 2
                        // userRole is stored before it is passed to setClientRole, and type 9
                        // later reads the same field to decide whether to send
                        // sendJoinBroadcasting.
                        target.rtcEngine()?.setClientRole(target.userRole)
                        target.hideLocalView(0, true)
                        target.findViewById<VideoGridContainer>(R.id.live_video_grid_layout)?.removeVideoView(0, false, target, target.isMainBroadcaster, target.userRole)
                        // These flags are set through the class name, so they are shared by the
                        // whole process and not held per activity.
                        OnClearFromRecentService.isBroadcaster = false
                        OnClearFromRecentService.isLeavingBroadcast = false
                        target.sendJoinStreaming(target.streamingId, target.channelName)
                    } else {
                        if (target.isFromNotification) {
                            val intent1 = Intent(target, DashBoardActivity::class.java)
                            target.startActivity(intent1)
                        }
                        target.finish()
                    }
                } else {
                    Toast.makeText(target as LiveVideoStreamActivity, (payload as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                }
            }
            // On success the screen closes, opening DashBoardActivity first when launched from a
            // notification; on failure the message is toasted and the screen stays.
            14 -> {
                if (status == 1) {
                    if ((target as LiveVideoStreamActivity).isFromNotification) {
                        val intent = Intent(target, DashBoardActivity::class.java)
                        target.startActivity(intent)
                    }
                    target.finish()
                } else {
                    Toast.makeText(target as LiveVideoStreamActivity, (payload as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                }
            }
            // On success this cancels the timer started in type 16, sends sendJoinBroadcasting
            // only while userRole is 2, and hides the request banner. On failure the payload is
            // read as a String rather than a JSONObject.
            9 -> {
                if (status == 1) {
                    (target as LiveVideoStreamActivity).invitationTimer?.cancel()
                    if (target.userRole == 2) {
                        target.sendJoinBroadcasting(target.streamingId, target.channelName)
                    }
                    target.findViewById<View>(R.id.mainLayoutRequestArrived).visibility = View.GONE
                } else {
                    Toast.makeText(target as LiveVideoStreamActivity, payload as String, Toast.LENGTH_SHORT).show()
                }
            }
            // reportUserReasons is replaced only when the parsed list is non-empty, so an empty
            // response keeps the previous reasons and opens nothing.
            13 -> if (status == 1) {
                if ((payload as JSONObject).has("data")) {
                    payload.getJSONArray("data")
                    val array: ArrayList<ReportUserReasonsModel> = Gson().fromJson(payload.getJSONArray("data").toString(), ReportUserReasonsListType().type)
                    if (array.isNotEmpty()) {
                        (target as LiveVideoStreamActivity).reportUserReasons.clear()
                        target.reportUserReasons.addAll(array)
                        // The sheet opens only when reportUserId is not empty; the same id is
                        // passed in both id positions of ReportSheet.
                        if (target.reportUserId != "") {
                            val userId = target.reportUserId
                            val dialog = ReportSheet(target, userId, target, R.style.AppBottomSheetDialogTheme, target.reportUserReasons, userId)
                            dialog.setCancelable(true)
                            dialog.show()
                        }
                    }
                }
            }
            // On success this requests the streaming summary over the shared socket. The "" +
            // prefix turns streaming_id into a string, and a null socketManager skips the request
            // silently.
            8 -> {
                if (status == 1) {
                    val jsonParams = JSONObject()
                    jsonParams.put("streaming_id", "" + (target as LiveVideoStreamActivity).streamingId)
                    jsonParams.put("streaming_channel_name", target.channelName)
                    BaseActivity.socketManager?.emit("getStreamingSummary", "response", jsonParams, true, false, target)
                } else {
                    Toast.makeText(target as LiveVideoStreamActivity, (payload as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                }
            }
            // reportReasons is replaced by the parsed list, and the VideoStreamCallback sheet
            // opens with the stream's id and channel name. An empty list changes nothing, and a
            // failure toasts the message.
            12 -> if (status == 1) {
                if ((payload as JSONObject).has("data")) {
                    val jsonArray_report_reasons = payload.getJSONArray("data")
                    val reasonsTypeToken = ReportReasonsTypeToken()
                    val array: ArrayList<ReportReasonsModel> = Gson().fromJson(payload.getJSONArray("data").toString(), reasonsTypeToken.getType())
                    if (array.isNotEmpty()) {
                        (target as LiveVideoStreamActivity).reportReasons.clear()
                        target.reportReasons.addAll(array)
                        if (target.reportReasons.size > 0) {
                            val dialog = VideoStreamCallback(target, target, R.style.AppBottomSheetDialogTheme, target.reportReasons, target.streamingId, target.channelName)
                            dialog.setCancelable(true)
                            dialog.show()
                        }
                    }
                }
            } else {
                Toast.makeText(target as LiveVideoStreamActivity, (payload as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
            }
            // Like types 5 and 6 this rebuilds the broadcasters list, but it also records
            // streamerId, fills in the streamer's name and avatar from main_broadcaster and joins
            // the channel. On failure it toasts the message and closes the screen.
            7 -> {
                if (status == 1) {
                    if ((payload as JSONObject).has("data")) {
                        val jsonObject = payload.getJSONObject("data")
                        (target as LiveVideoStreamActivity).broadcasters.clear()
                        if (jsonObject.has("main_broadcaster")) {
                            val jsonObject_main = jsonObject.getJSONObject("main_broadcaster")
                            // streamerId keeps streamer_id as a String, while BroadCasterModel
                            // below reads it as an Int.
                            target.streamerId = jsonObject_main.getString("streamer_id")
                            target.findViewById<TextView>(R.id.streamerName).text = jsonObject_main.getString("username")
                            // Gender 0 picks the pink thumbnail and any other value the boy
                            // thumbnail. A missing gender key throws inside this try, and then
                            // only the placeholder is skipped.
                            try {
                                // Default placeholder picked by gender
                                val streamer_default_image: Int = if (jsonObject_main.getInt("gender") == 0) {
                                    R.drawable.a_pink_person_thumb
                                } else {
                                    R.drawable.a_boy_thumb
                                }
                                target.findViewById<SimpleDraweeView>(R.id.imgRoundProfile).hierarchy.setPlaceholderImage(streamer_default_image)
                            } catch (e: Exception) {
                                // the placeholder is optional
                            }
                            // The placeholder set above is shown until this thumbnail URI has
                            // loaded.
                            target.findViewById<SimpleDraweeView>(R.id.imgRoundProfile).setImageURI(jsonObject_main.getString("thumb_profile_picture"))
                            val broadCaster = BroadCasterModel(0, jsonObject_main.getInt("streamer_id"), jsonObject_main.getString("username"), jsonObject_main.getInt("gender"), 1, jsonObject_main.getInt("is_mic_on"), jsonObject_main.getString("thumb_profile_picture"), jsonObject_main.getString("profile_picture"))
                            target.broadcasters.add(broadCaster)
                        }
                        if (jsonObject.has("co_broadcasters")) {
                            val jsonArray_broadcasters = jsonObject.getJSONArray("co_broadcasters")
                            if (jsonArray_broadcasters.length() > 0) {
                                for (j in 0 until jsonArray_broadcasters.length()) {
                                    val rootObject = jsonArray_broadcasters.getJSONObject(j)
                                    val broadCasterModel = BroadCasterModel(0, rootObject.getInt("streamer_id"), rootObject.getString("username"), rootObject.getInt("gender"), 2, rootObject.getInt("is_mic_on"), rootObject.getString("thumb_profile_picture"), rootObject.getString("profile_picture"))
                                    target.broadcasters.add(broadCasterModel)
                                }
                            }
                        }
                        // The channel is joined only when at least one broadcaster was parsed,
                        // using the logged-in userId; the !! throws if loginUser or its userId is
                        // null.
                        if (target.broadcasters.size > 0) {
                            target.joinChannel(target.channelName, target.loginUser?.userId!!)
                        }
                        if (target.broadcasters.size > 1) {
                            target.findViewById<View>(R.id.mainCounts).visibility = View.GONE
                            if (target.isMainBroadcaster) {
                                target.findViewById<View>(R.id.gift).visibility = View.VISIBLE
                            }
                        } else {
                            target.findViewById<View>(R.id.mainCounts).visibility = View.VISIBLE
                            if (target.isMainBroadcaster) {
                                target.findViewById<View>(R.id.gift).visibility = View.GONE
                            }
                        }
                        target.updateRequestButtonVisibility()
                        target.updateAudioButtonVisibility()
                    }
                    (target as LiveVideoStreamActivity).findViewById<View>(R.id.joinUserAttention).visibility = View.VISIBLE
                    val handler = Handler()
                    handler.postDelayed(JoinAttentionHider2(target), 15000)
                } else {
                    Toast.makeText(target as LiveVideoStreamActivity, (payload as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                    if (target.isFromNotification) {
                        val intent = Intent(target, DashBoardActivity::class.java)
                        target.startActivity(intent)
                    }
                    target.finish()
                }
            }
            // The data object is parsed into a StreamerProfileModel and shown in a ProfileSheet,
            // which gets the model in two argument positions; a failure is silent.
            15 -> if (status == 1) {
                val jsonObject = payload as JSONObject
                val jsonArray = jsonObject.getJSONObject("data")
                val typeToken = StreamerProfileTypeToken()
                val streamerProfileModel: StreamerProfileModel = Gson().fromJson<StreamerProfileModel>(jsonArray.toString(), typeToken.getType())
                val dialog = ProfileSheet(target as LiveVideoStreamActivity, streamerProfileModel, target, R.style.AppBottomSheetDialogTheme, streamerProfileModel)
                dialog.setCancelable(true)
                dialog.show()
            }
            // Shows the request banner with the sender's name in one of four colours picked at
            // random. It then stores the invitation id and starts the timeout timer that type 9
            // cancels.
            16 -> if (status == 1 && (payload as JSONObject).has("data")) {
                val reqau = (target as LiveVideoStreamActivity).findViewById<View>(R.id.mainLayoutRequestArrived)
                reqau.visibility = View.VISIBLE
                val broadcasterColors = arrayOf("#FF7143", "#F9ACFF", "#11DB08", "#007AFF")
                val rnd = Random
                val color = broadcasterColors[rnd.nextInt(broadcasterColors.size)]
                // trimMargin removes the indent and the | marker after the newline, leaving the
                // name markup, a newline, a space and the message. Html.fromHtml then collapses
                // that whitespace. Example: username user1 and message hi show user1 in the chosen
                // colour followed by " hi" on one line.
                val messageText = "<font color='$color'>${payload.getJSONObject("data").getString("username")}</font>\n                                    | ${payload.getJSONObject("data").getString("message")}".trimMargin()
                val tv_name_request = target.findViewById<TextView>(R.id.nameReuest)
                tv_name_request.text = Html.fromHtml(messageText)
                // The integer streaming_invitations_id is kept as a string through the "" +
                // prefix.
                target.invitationId = "" + payload.getJSONObject("data").getInt("streaming_invitations_id")
                // The timer is started with 60000 and 1000, and the object it returns is stored so
                // that type 9 can cancel it.
                target.invitationTimer = RequestTimeoutTimer(target, 60000, 1000).start()
            }
            // On success the payload is a String, which is toasted before the screen closes.
            // DashBoardActivity opens first when the screen was launched from a notification; a
            // failure is silent.
            17 -> {
                if (status == 1) {
                    Toast.makeText(target as LiveVideoStreamActivity, payload as String, Toast.LENGTH_SHORT).show()
                    if (target.isFromNotification) {
                        val intent = Intent(target, DashBoardActivity::class.java)
                        target.startActivity(intent)
                    }
                    target.finish()
                }
            }
            // Broadcaster refresh with no mic sync and no channel join: the list is rebuilt in the
            // same order as type 3, then the count, gift, request and audio controls are updated.
            5, 6 -> {
                if (status == 1) {
                    if ((payload as JSONObject).has("data")) {
                        val jsonObject = payload.getJSONObject("data")
                        (target as LiveVideoStreamActivity).broadcasters.clear()
                        if (jsonObject.has("main_broadcaster")) {
                            val jsonObject_main = jsonObject.getJSONObject("main_broadcaster")
                            val broadCaster = BroadCasterModel(0, jsonObject_main.getInt("streamer_id"), jsonObject_main.getString("username"), jsonObject_main.getInt("gender"), 1, jsonObject_main.getInt("is_mic_on"), jsonObject_main.getString("thumb_profile_picture"), jsonObject_main.getString("profile_picture"))
                            target.broadcasters.add(broadCaster)
                        }
                        if (jsonObject.has("co_broadcasters")) {
                            val jsonArray_broadcasters = jsonObject.getJSONArray("co_broadcasters")
                            if (jsonArray_broadcasters.length() > 0) {
                                for (j in 0 until jsonArray_broadcasters.length()) {
                                    val rootObject = jsonArray_broadcasters.getJSONObject(j)
                                    val broadCasterModel = BroadCasterModel(0, rootObject.getInt("streamer_id"), rootObject.getString("username"), rootObject.getInt("gender"), 2, rootObject.getInt("is_mic_on"), rootObject.getString("thumb_profile_picture"), rootObject.getString("profile_picture"))
                                    target.broadcasters.add(broadCasterModel)
                                }
                            }
                        }
                        if (target.broadcasters.size > 1) {
                            target.findViewById<View>(R.id.mainCounts).visibility = View.GONE
                            if (target.isMainBroadcaster) {
                                target.findViewById<View>(R.id.gift).visibility = View.VISIBLE
                            }
                        } else {
                            target.findViewById<View>(R.id.mainCounts).visibility = View.VISIBLE
                            if (target.isMainBroadcaster) {
                                target.findViewById<View>(R.id.gift).visibility = View.GONE
                            }
                        }
                        target.updateRequestButtonVisibility()
                        target.updateAudioButtonVisibility()
                    }
                }
            }
            4 -> {
                // The open viewer sheet's loading row is hidden before status is checked, so a
                // failed or empty response does not leave it spinning.
                if ((target as LiveVideoStreamActivity).rtcHelper != null && target.rtcHelper!!.isShowing) {
                    target.rtcHelper?.hideProgressBar()
                }
                // Viewers come from data.viewers and are appended to the sheet only when the list
                // is non-empty and the sheet is still showing. The logged size is the activity's
                // own viewers list, not the new batch.
                if (status == 1) {
                    val viewers: ArrayList<LiveStreamViewersModel>
                    if ((payload as JSONObject).has("data")) {
                        val jsonArray = payload.getJSONObject("data")
                        if (jsonArray.has("viewers")) {
                            val viewerListToken = LiveStreamViewersToken()
                            viewers = Gson().fromJson(jsonArray.getJSONArray("viewers").toString(), viewerListToken.type)
                            if (viewers.isNotEmpty()) {
                                if (target.rtcHelper != null && target.rtcHelper!!.isShowing) {
                                    Log.d("Streamo == ", " === >>" + target.viewers.size)
                                    target.rtcHelper?.addViewers(viewers)
                                }
                            }
                        }
                    }
                }
            }
            // The data object becomes the activity's commentModel and is appended to comments.
            // runOnUiThread then runs CommentsListRefresher at once on the UI thread, or posts it
            // there from any other thread.
            18 -> if (status == 1 && (payload as JSONObject).has("data")) {
                val jsonObject = payload.getJSONObject("data")
                (target as LiveVideoStreamActivity).commentModel = Gson().fromJson(jsonObject.toString(), CommentModelTypeToken().type)
                target.comments.add(target.commentModel!!)
                target.runOnUiThread(CommentsListRefresher(target))
            }
            // cardDetails is cleared before the parse result is checked, so a null result leaves
            // it empty. Otherwise the list is copied in and passed to the card payment dialog, if
            // one exists.
            19 -> if (status == 1 && (payload as JSONObject).has("data")) {
                val list: ArrayList<CardDetailResponse>? = Gson().fromJson(payload.getJSONArray("data").toString(), CardDetailListTypeToken().type)
                (target as LiveVideoStreamActivity).cardDetails.clear()
                if (list != null) {
                    target.cardDetails.addAll(list)
                    target.cardPaymentDialog?.setCardDetails(target.cardDetails)
                }
            }
            else -> throw NullPointerException()
        }
    }
}
