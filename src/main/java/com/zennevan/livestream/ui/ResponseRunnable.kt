/*
 * Applies the outcome of one server or socket reply to a LiveAudioStreamActivity. A caller builds
 * an AudioResponseRunnable with a numeric responseType, a status where 1 means success, the
 * activity as target and the reply, then runs it, and run() picks one branch by type. The branches
 * read activity state such as streamingId, channelName, loginResponse and isFromNotification. They
 * rewrite shared lists and fields such as broadcasters, comments, cards, the report reasons,
 * invitationId, countDownTimer and userRole, and they update views, dialogs and the RTC component.
 * Some branches start more work on the activity: socket emits, channel joins, role changes, new
 * screens or finish().
 */
package com.zennevan.livestream.ui

import android.content.Intent
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.zennevan.DashBoardActivity
import com.zennevan.Model.BroadCasterModel
import com.zennevan.Model.CommentModel
import com.zennevan.Model.ReportReasonsModel
import com.zennevan.Model.CardDetailResponse
import com.zennevan.Model.StreamerProfileModel
import com.zennevan.Model.StreamingDataUserModel
import com.zennevan.Model.LiveStreamViewersModel
import com.zennevan.Model.ReportUserReasonsModel
import com.zennevan.R
import com.zennevan.StreamingSummaryActivity
import app.dialog.OtpVerifyDialog
import com.zennevan.service.OnClearFromRecentService

import app.livestream.callbacks.AudioStreamCallbacks
import app.livestream.callbacks.CommentListRefresher
import app.livestream.callbacks.CardDetailListToken
import app.livestream.callbacks.GiftItemClickListener
import app.livestream.callbacks.HideJoinAttention
import app.livestream.callbacks.InvitationCountdownTimer
import app.livestream.callbacks.ReportReasonsListType
import app.livestream.callbacks.ReportUserCallback
import app.livestream.callbacks.ReportUserReasonsListToken
import app.livestream.callbacks.StreamerProfileToken
import app.livestream.callbacks.StreamingDataUserType
import app.livestream.callbacks.ViewersListToken
import app.livestream.callbacks.CommentListToken
import app.util.Utils
import app.callbacks.BaseActivity

import io.agora.rtc.Constants

import org.json.JSONObject

import kotlin.random.Random

/**
 * Holds one reply for the live audio screen. Every branch casts target to LiveAudioStreamActivity.
 * response is a JSONObject in most branches but a String in type 9 and in the failure branch of
 * type 10. A value of another type throws ClassCastException when run() reaches that cast.
 */
class AudioResponseRunnable(
    val responseType: Int,
    val status: Int,
    val target: Any,
    val response: Any
) : Runnable {

    /**
     * Shows Toasts, changes views and, in type 7, creates a Handler on the calling thread, so it
     * needs a thread with a Looper, normally the main thread.
     */
    override fun run() {
        // A responseType outside 0 to 20 matches no branch, and nothing happens. Most failure
        // branches read "message" from the reply, so a failed reply without that key throws
        // JSONException.
        when (responseType) {
            // Type 0 shows the server message for every status. Only status 1 closes a visible OTP
            // dialog and reloads the profile, so on failure the dialog stays open.
            0 -> {
                Toast.makeText(target as LiveAudioStreamActivity, (response as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                // otpDialog is compared with null before the !! dereference, so a screen that
                // never created the dialog skips this step without throwing.
                if ((target as LiveAudioStreamActivity).otpDialog != null && status == 1) {
                    if ((target as LiveAudioStreamActivity).otpDialog!!.isShowing) {
                        ((target as LiveAudioStreamActivity).otpDialog as OtpVerifyDialog).dismiss()
                    }
                }
                if (status == 1) {
                    (target as LiveAudioStreamActivity).getProfile()
                }
            }

            // Type 1 shows the message, and on success it acts like type 0. When isEmailDialogOpen
            // is set, it also requests the money-to-coins relation through the activity's static
            // helper, after getProfile() has been called.
            1 -> {
                Toast.makeText(target as LiveAudioStreamActivity, (response as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                if (status == 1) {
                    if ((target as LiveAudioStreamActivity).otpDialog != null) {
                        if ((target as LiveAudioStreamActivity).otpDialog!!.isShowing) {
                            (target as LiveAudioStreamActivity).otpDialog?.dismiss()
                        }
                    }
                    (target as LiveAudioStreamActivity).getProfile()
                    if ((target as LiveAudioStreamActivity).isEmailDialogOpen) {
                        LiveAudioStreamActivity.getMoneyToCoinsRelation(target as LiveAudioStreamActivity)
                    }
                }
            }

            // Type 2 handles the host starting a stream. On success, streamingId must be present
            // because !! throws on null, and loginResponse and its userId must be set for the
            // join. mainBroadcasterId takes the userId as text.
            2 -> {
                if (status == 1) {
                    val streamingDataUserModel: StreamingDataUserModel
                    val jsonObject = (response as JSONObject).getJSONObject("data")
                    // Gson reads the data object with the type from StreamingDataUserType, and the
                    // result is cast. The fan count is later turned to text and parsed as a Double
                    // before Utils.formatNumber, so 1500 becomes 1500.0, and the count must be
                    // numeric.
                    streamingDataUserModel = Gson().fromJson<Any>(jsonObject.toString(), StreamingDataUserType().type) as StreamingDataUserModel
                    (target as LiveAudioStreamActivity).streamingId = streamingDataUserModel.streamingId!!
                    (target as LiveAudioStreamActivity).mainBroadcasterId = streamingDataUserModel.userId.toString()
                    // The server names the channel: the host joins it and every request carries it.
                    (target as LiveAudioStreamActivity).channelName = streamingDataUserModel.getStreamingChannelName() ?: ""
                    (target as LiveAudioStreamActivity).component!!.joinChannel((target as LiveAudioStreamActivity).channelName, (target as LiveAudioStreamActivity).loginResponse?.userId!!)
                    (target as LiveAudioStreamActivity).startRecentClearService()
                    (target as LiveAudioStreamActivity).findViewById<AppCompatTextView>(R.id.tvFollowersCount).setText(Utils.formatNumber(streamingDataUserModel.getNoOfFans().toString().toDouble()))
                } else {
                    // On failure no channel is joined, and the message is the only feedback.
                    Toast.makeText(target as LiveAudioStreamActivity, (response as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                }
            }

            // Type 3 delivers a page of viewers for audioStreamSession.
            3 -> {
                // An open list's progress bar is hidden before the response is checked, whatever
                // the status.
                if ((target as LiveAudioStreamActivity).audioStreamSession != null) {
                    if ((target as LiveAudioStreamActivity).audioStreamSession!!.isShowing) {
                        (target as LiveAudioStreamActivity).audioStreamSession?.hideProgressBar()
                    }
                }
                // Viewers are read from data.viewers. A reply with status other than 1, or without
                // data or viewers, only has its progress bar hidden.
                if (status == 1) {
                    // Both keys are checked before getJSONObject and getJSONArray, which would
                    // otherwise throw JSONException.
                    if ((response as JSONObject).has("data") && (response as JSONObject).getJSONObject("data").has("viewers")) {
                        val dataArray = (response as JSONObject).getJSONObject("data").getJSONArray("viewers")
                        val listType1: ArrayList<LiveStreamViewersModel>

                        listType1 = Gson().fromJson(dataArray.toString(), ViewersListToken().type)
                        // An empty list is not passed on. Rows are added only while the session is
                        // still showing, so a reply that arrives after it closed is dropped.
                        if (listType1.isNotEmpty()) {
                            if ((target as LiveAudioStreamActivity).audioStreamSession != null) {
                                if ((target as LiveAudioStreamActivity).audioStreamSession!!.isShowing) {
                                    // The log prints the size of the activity's own viewers list,
                                    // not the size of listType1.
                                    Log.d("Zennevan == ", " === >>" + (target as LiveAudioStreamActivity).viewers.size)
                                    (target as LiveAudioStreamActivity).audioStreamSession?.addViewers(listType1)
                                }
                            }
                        }
                    }
                }
            }

            // Type 4 follows a successful end of stream and asks the socket for the summary.
            // streaming_id is sent as a string, because "" + 42 gives "42", and the current
            // channelName is sent with it.
            4 -> if (status == 1) {
                val dataObject = JSONObject()
                dataObject.put("streaming_id", "" + (target as LiveAudioStreamActivity).streamingId)
                dataObject.put("streaming_channel_name", (target as LiveAudioStreamActivity).channelName)
                val apiClient = BaseActivity.socketManager
                // If BaseActivity.socketManager is null, nothing is emitted and the screen stays
                // open.
                if (apiClient != null) {
                    apiClient.emit("getStreamingSummary", "response", dataObject, true, false, target as LiveAudioStreamActivity)
                }
            } else {
                // On failure only the message appears, and no summary is requested.
                Toast.makeText(target as LiveAudioStreamActivity, (response as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
            }

            // Type 5 carries the summary. On success the activity always finishes, even when data
            // is missing and no summary screen opens.
            5 -> if (status == 1) {
                if ((response as JSONObject).has("data")) {
                    // The data object is passed as a JSON string. The username is trimmed, and a
                    // null loginResponse turns it into the text "null".
                    val summary_intent = Intent(target as LiveAudioStreamActivity, StreamingSummaryActivity::class.java)
                    summary_intent.putExtra("streamingData", (response as JSONObject).getJSONObject("data").toString())
                    summary_intent.putExtra("userName", (target as LiveAudioStreamActivity).loginResponse?.username.toString().trim())
                    (target as LiveAudioStreamActivity).startActivity(summary_intent)
                }
                (target as LiveAudioStreamActivity).finish()
            } else {
                Toast.makeText(target as LiveAudioStreamActivity, (response as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
            }

            // Type 6 closes the screen on success. When the stream was opened from a notification,
            // DashBoardActivity is started first, the same pattern used in types 7, 8 and 9.
            6 -> if (status == 1) {
                if ((target as LiveAudioStreamActivity).isFromNotification) {
                    val dashboard_intent = Intent(target as LiveAudioStreamActivity, DashBoardActivity::class.java)
                    (target as LiveAudioStreamActivity).startActivity(dashboard_intent)
                }
                (target as LiveAudioStreamActivity).finish()
            } else {
                Toast.makeText(target as LiveAudioStreamActivity, (response as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
            }

            // Type 7 is the result of joining a stream. On success it rebuilds broadcasters from
            // scratch: the main broadcaster first, so index 0 is the host when present, then each
            // co-broadcaster in server order.
            7 -> {
                if (status == 1) {
                    if ((response as JSONObject).has("data")) {
                        val dataObject = (response as JSONObject).getJSONObject("data")

                        (target as LiveAudioStreamActivity).broadcasters.clear()

                        // The header shows the host's name and picture, and mainBroadcasterId is
                        // replaced by the host's streamer_id read as a string.
                        if (dataObject.has("main_broadcaster")) {
                            val mainBroadcaster = dataObject.getJSONObject("main_broadcaster")
                            (target as LiveAudioStreamActivity).mainBroadcasterId = mainBroadcaster.getString("streamer_id")
                            (target as LiveAudioStreamActivity).findViewById<AppCompatTextView>(R.id.streamerName).text = mainBroadcaster.getString("username")
                            // A missing or non-integer gender is swallowed here, so the profile
                            // picture URI is still set. Gender 0 uses ic_def_female as the
                            // placeholder, and any other value uses prof_data.
                            try {
                                (target as LiveAudioStreamActivity).findViewById<SimpleDraweeView>(R.id.imgRoundProfile).getHierarchy().setPlaceholderImage(if (mainBroadcaster.getInt("gender") == 0) R.drawable.ic_def_female else R.drawable.prof_data)
                            } catch (e: Exception) {
                            }

                            (target as LiveAudioStreamActivity).findViewById<SimpleDraweeView>(R.id.imgRoundProfile).setImageURI(mainBroadcaster.getString("thumb_profile_picture"))
                            // The fifth argument is 1 for the main broadcaster and 2 for each
                            // co-broadcaster, and the first is always 0. The ids, gender and
                            // is_mic_on are read with getInt, which throws JSONException when a
                            // key is missing or not numeric.
                            val main = BroadCasterModel(
                                0,
                                mainBroadcaster.getInt("streamer_id"),
                                mainBroadcaster.getString("username"),
                                mainBroadcaster.getInt("gender"),
                                1, mainBroadcaster.getInt("is_mic_on"),
                                mainBroadcaster.getString("thumb_profile_picture"),
                                mainBroadcaster.getString("profile_picture")
                            )
                            (target as LiveAudioStreamActivity).broadcasters.add(main)
                        }

                        // An absent co_broadcasters key and an empty array both add no
                        // co-broadcasters, leaving only the host.
                        if (dataObject.has("co_broadcasters")) {
                            val co_b = dataObject.getJSONArray("co_broadcasters")
                            if (co_b.length() > 0) {
                                for (i in 0 until co_b.length()) {
                                    val co = co_b.getJSONObject(i)
                                    val co_x = BroadCasterModel(
                                        0,
                                        co.getInt("streamer_id"),
                                        co.getString("username"),
                                        co.getInt("gender"),
                                        2,
                                        co.getInt("is_mic_on"),
                                        co.getString("thumb_profile_picture"),
                                        co.getString("profile_picture")
                                    )
                                    (target as LiveAudioStreamActivity).broadcasters.add(co_x)
                                }
                            }
                        }

                        // With two or more seats the counts panel hides and, for the main
                        // broadcaster, the gift icon shows; with one seat it is the other way
                        // round. For example, a host plus one co-broadcaster gives size 2, so
                        // mainCounts becomes GONE.
                        if ((target as LiveAudioStreamActivity).broadcasters.size > 0) {
                            if ((target as LiveAudioStreamActivity).broadcasters.size > 1) {
                                (target as LiveAudioStreamActivity).findViewById<ConstraintLayout>(R.id.mainCounts).visibility = View.GONE

                                // The gift icon changes only for the main broadcaster, and its
                                // visibility is left as it was for anyone else.
                                if ((target as LiveAudioStreamActivity).isMainBroadcaster) {
                                    (target as LiveAudioStreamActivity).findViewById<AppCompatImageView>(R.id.gift).visibility = View.VISIBLE
                                }
                            } else {
                                (target as LiveAudioStreamActivity).findViewById<ConstraintLayout>(R.id.mainCounts).visibility = View.VISIBLE
                                if ((target as LiveAudioStreamActivity).isMainBroadcaster) {
                                    (target as LiveAudioStreamActivity).findViewById<AppCompatImageView>(R.id.gift).visibility = View.GONE
                                }
                            }

                            (target as LiveAudioStreamActivity).component!!.joinChannel((target as LiveAudioStreamActivity).channelName, (target as LiveAudioStreamActivity).loginResponse?.userId!!)
                            (target as LiveAudioStreamActivity).updateBroadCasterViews()
                        }
                    }
                    (target as LiveAudioStreamActivity).findViewById<AppCompatTextView>(R.id.joinUserAttention).visibility = View.VISIBLE
                    // Handler() binds to the calling thread's Looper, and HideJoinAttention runs
                    // 15000 ms, that is 15 seconds, later. The notice and the request icon update
                    // run on every success, even when data was absent and no channel was joined.
                    Handler().postDelayed(HideJoinAttention(target as LiveAudioStreamActivity), 15000)
                    (target as LiveAudioStreamActivity).updateRequestIcon()
                } else {
                    // A failed join shows the message and leaves the screen, going to the
                    // dashboard first when the stream was opened from a notification.
                    Toast.makeText(target as LiveAudioStreamActivity, (response as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                    if ((target as LiveAudioStreamActivity).isFromNotification) {
                        val dashboard_intent = Intent(target as LiveAudioStreamActivity, DashBoardActivity::class.java)
                        (target as LiveAudioStreamActivity).startActivity(dashboard_intent)
                    }
                    (target as LiveAudioStreamActivity).finish()
                }
            }

            // Type 8 is the reply to stepping off a seat. When isLeavingAsBroadcaster is false,
            // the user stays in the stream: userRole, the request button and the RTC client role
            // switch to audience, and the stream is joined again as a viewer with the same
            // streamingId and channelName.
            8 -> if (status == 1) {
                if (!(target as LiveAudioStreamActivity).isLeavingAsBroadcaster) {
                    (target as LiveAudioStreamActivity).userRole = Constants.CLIENT_ROLE_AUDIENCE
                    (target as LiveAudioStreamActivity).findViewById<AppCompatImageView>(R.id.imgRequest).visibility = View.VISIBLE
                    (target as LiveAudioStreamActivity).findViewById<View>(R.id.viewImgRequestAudio).visibility = View.GONE
                    (target as LiveAudioStreamActivity).component!!.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)

                    // Both flags are static members of OnClearFromRecentService, so resetting them
                    // here changes what that class reads without holding a reference to this
                    // activity.
                    OnClearFromRecentService.isBroadcaster = false
                    OnClearFromRecentService.isLeavingBroadcast = false
                    LiveAudioStreamActivity.joinStreaming(target as LiveAudioStreamActivity, (target as LiveAudioStreamActivity).streamingId, (target as LiveAudioStreamActivity).channelName)
                } else {
                    // When leaving as broadcaster, the whole screen closes instead of rejoining as
                    // a viewer.
                    if ((target as LiveAudioStreamActivity).isFromNotification) {
                        val dashboard_intent = Intent(target as LiveAudioStreamActivity, DashBoardActivity::class.java)
                        (target as LiveAudioStreamActivity).startActivity(dashboard_intent)
                    }
                    (target as LiveAudioStreamActivity).finish()
                }
            } else {
                // On failure the role and the views stay unchanged, and only the message is shown.
                Toast.makeText(target as LiveAudioStreamActivity, (response as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
            }

            // Type 9 expects response to be a String, which is shown before the screen closes. A
            // status other than 1 does nothing.
            9 -> if (status == 1) {
                Toast.makeText(target as LiveAudioStreamActivity, response as String, Toast.LENGTH_SHORT).show()
                if ((target as LiveAudioStreamActivity).isFromNotification) {
                    val dashboard_intent = Intent(target as LiveAudioStreamActivity, DashBoardActivity::class.java)
                    (target as LiveAudioStreamActivity).startActivity(dashboard_intent)
                }
                (target as LiveAudioStreamActivity).finish()
            }

            // Type 10 is the reply to accepting a seat invitation. On success it cancels the
            // countDownTimer that type 16 starts, if one exists, and hides the request panel. It
            // calls joinBroadcasting only while userRole is still audience.
            10 -> if (status == 1) {
                if ((target as LiveAudioStreamActivity).countDownTimer != null) {
                    (target as LiveAudioStreamActivity).countDownTimer!!.cancel()
                }
                if ((target as LiveAudioStreamActivity).userRole == Constants.CLIENT_ROLE_AUDIENCE) {
                    (target as LiveAudioStreamActivity).joinBroadcasting((target as LiveAudioStreamActivity).streamingId, (target as LiveAudioStreamActivity).channelName)
                }
                (target as LiveAudioStreamActivity).findViewById<ConstraintLayout>(R.id.mainLayoutRequestArrived).visibility = View.GONE
            } else {
                // This failure branch casts response to String, not to JSONObject.
                Toast.makeText(target as LiveAudioStreamActivity, response as String, Toast.LENGTH_SHORT).show()
            }

            // Type 11 adds one incoming comment. The data object is parsed with the
            // CommentListToken type and cast to CommentModel, stored as lastComment and appended
            // to comments. The list refresh is then posted through runOnUiThread. A reply without
            // data changes nothing.
            11 -> if (status == 1) {
                if ((response as JSONObject).has("data")) {
                    val dataObject = (response as JSONObject).getJSONObject("data")
                    (target as LiveAudioStreamActivity).lastComment = Gson().fromJson<Any>(dataObject.toString(), CommentListToken().type) as CommentModel
                    (target as LiveAudioStreamActivity).comments.add((target as LiveAudioStreamActivity).lastComment!!)
                    (target as LiveAudioStreamActivity).runOnUiThread(CommentListRefresher((target as LiveAudioStreamActivity)))
                }
            }

            // Type 12 reads the streamer profile from data. getJSONObject throws when data is
            // absent, since this branch does not check for the key.
            12 -> if (status == 1) {
                val model: StreamerProfileModel = Gson().fromJson<Any>((response as JSONObject).getJSONObject("data").toString(), StreamerProfileToken().type) as StreamerProfileModel
                // The activity and the model are each passed twice, together with the bottom-sheet
                // style. setCancelable(true) is called before show(), and a failed reply opens
                // nothing.
                val showStreamerProfileDialog = AudioStreamCallbacks(
                    target as LiveAudioStreamActivity,
                    model,
                    target as LiveAudioStreamActivity, R.style.AppBottomSheetDialogTheme,
                    model
                )
                showStreamerProfileDialog.setCancelable(true)
                showStreamerProfileDialog.show()
            }

            // Type 13 loads the reasons for reporting the stream and shows GiftItemClickListener
            // with them, together with streamingId and channelName.
            13 -> if (status == 1) {
                if ((response as JSONObject).has("data")) {
                    // The reasons replace those of an earlier open. An empty array shows no
                    // dialog.
                    val items: ArrayList<ReportReasonsModel> = Gson().fromJson((response as JSONObject).getJSONArray("data").toString(), ReportReasonsListType().type)
                    if (items.isNotEmpty()) {
                        (target as LiveAudioStreamActivity).reportReasons.clear()
                        (target as LiveAudioStreamActivity).reportReasons.addAll(items)
                        // The list given to GiftItemClickListener is the activity's own
                        // reportReasons, not the parsed items.
                        if ((target as LiveAudioStreamActivity).reportReasons.size > 0) {
                            val giftItemClicklistener = GiftItemClickListener(
                                target as LiveAudioStreamActivity,
                                target as LiveAudioStreamActivity, R.style.AppBottomSheetDialogTheme,
                                (target as LiveAudioStreamActivity).reportReasons, (target as LiveAudioStreamActivity).streamingId,
                                (target as LiveAudioStreamActivity).channelName
                            )
                            giftItemClicklistener.setCancelable(true)
                            giftItemClicklistener.show()
                        }
                    }
                }
            } else {
                // On failure the message is shown, and the stored reasons stay as they were.
                Toast.makeText(target as LiveAudioStreamActivity, (response as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
            }

            // Type 14 loads the reasons for reporting a user. They replace the stored
            // reportUserReasons whenever the array is not empty.
            14 -> if (status == 1) {
                if ((response as JSONObject).has("data")) {
                    (response as JSONObject).getJSONArray("data")
                    val items: ArrayList<ReportUserReasonsModel>
                    items = Gson().fromJson((response as JSONObject).getJSONArray("data").toString(), ReportUserReasonsListToken().type)
                    if (items.isNotEmpty()) {
                        (target as LiveAudioStreamActivity).reportUserReasons.clear()
                        (target as LiveAudioStreamActivity).reportUserReasons.addAll(items)
                        // ReportUserCallback is shown only when reportedUserId is not an empty
                        // string, and that id is passed in two of its arguments. A failed reply is
                        // ignored without a message.
                        if ((target as LiveAudioStreamActivity).reportedUserId != "") {
                            val reportUserCallback = ReportUserCallback(
                                target as LiveAudioStreamActivity,
                                (target as LiveAudioStreamActivity).reportedUserId,
                                target as LiveAudioStreamActivity, R.style.AppBottomSheetDialogTheme,
                                (target as LiveAudioStreamActivity).reportUserReasons, (target as LiveAudioStreamActivity).reportedUserId
                            )
                            reportUserCallback.setCancelable(true)
                            reportUserCallback.show()
                        }
                    }
                }
            }

            // Type 15 handles broadcastersUpdated. It rebuilds the seats like type 7, host first,
            // but it leaves the header alone and does not join the channel. With an empty result,
            // the counts panel and gift icon keep their current visibility.
            15 -> if (status == 1) {
                if ((response as JSONObject).has("data")) {
                    val dataObject = (response as JSONObject).getJSONObject("data")

                    (target as LiveAudioStreamActivity).broadcasters.clear()

                    if (dataObject.has("main_broadcaster")) {
                        val mainBroadcaster = dataObject.getJSONObject("main_broadcaster")
                        val main = BroadCasterModel(
                            0,
                            mainBroadcaster.getInt("streamer_id"),
                            mainBroadcaster.getString("username"),
                            mainBroadcaster.getInt("gender"),
                            1, mainBroadcaster.getInt("is_mic_on"),
                            mainBroadcaster.getString("thumb_profile_picture"),
                            mainBroadcaster.getString("profile_picture")
                        )
                        (target as LiveAudioStreamActivity).broadcasters.add(main)
                    }

                    if (dataObject.has("co_broadcasters")) {
                        val co_b = dataObject.getJSONArray("co_broadcasters")
                        if (co_b.length() > 0) {
                            for (i in 0 until co_b.length()) {
                                val co = co_b.getJSONObject(i)
                                val co_x = BroadCasterModel(
                                    0,
                                    co.getInt("streamer_id"),
                                    co.getString("username"),
                                    co.getInt("gender"),
                                    2,
                                    co.getInt("is_mic_on"),
                                    co.getString("thumb_profile_picture"),
                                    co.getString("profile_picture")
                                )
                                (target as LiveAudioStreamActivity).broadcasters.add(co_x)
                            }
                        }
                    }

                    // For example, one co-broadcaster leaving a two-seat stream gives size 1, so
                    // mainCounts shows again and the host's gift icon hides.
                    if ((target as LiveAudioStreamActivity).broadcasters.size > 0) {
                        if ((target as LiveAudioStreamActivity).broadcasters.size > 1) {
                            (target as LiveAudioStreamActivity).findViewById<ConstraintLayout>(R.id.mainCounts).visibility = View.GONE
                            if ((target as LiveAudioStreamActivity).isMainBroadcaster) {
                                (target as LiveAudioStreamActivity).findViewById<AppCompatImageView>(R.id.gift).visibility = View.VISIBLE
                            }
                        } else {
                            (target as LiveAudioStreamActivity).findViewById<ConstraintLayout>(R.id.mainCounts).visibility = View.VISIBLE
                            if ((target as LiveAudioStreamActivity).isMainBroadcaster) {
                                (target as LiveAudioStreamActivity).findViewById<AppCompatImageView>(R.id.gift).visibility = View.GONE
                            }
                        }
                    }

                    (target as LiveAudioStreamActivity).updateRequestIcon()

                    // broadcastersUpdated comes here too when a seat is taken: the seats are
                    // redrawn as in types 17 and 18.
                    if ((target as LiveAudioStreamActivity).broadcasters.size > 0) {
                        (target as LiveAudioStreamActivity).updateBroadCasterViews()
                    }

                    // Sync the local microphone with the server state and refresh the mic icons
                    if ((target as LiveAudioStreamActivity).broadcasters.size > 0) {
                        // For the entry whose streamer_id equals the logged-in userId, is_mic_on 1
                        // unmutes the local stream and any other value mutes it. The rtcEngine
                        // call is skipped when component or rtcEngine is null.
                        for (i in 0 until (target as LiveAudioStreamActivity).broadcasters.size) {
                            if ((target as LiveAudioStreamActivity).loginResponse?.userId == (target as LiveAudioStreamActivity).broadcasters[i].streamer_id) {
                                if ((target as LiveAudioStreamActivity).broadcasters[i].is_mic_on != 1) {
                                    (target as LiveAudioStreamActivity).component?.rtcEngine?.muteLocalAudioStream(true)
                                } else {
                                    (target as LiveAudioStreamActivity).component?.rtcEngine?.muteLocalAudioStream(false)
                                }
                            }
                            // A lone broadcaster's icon is audioBtn. With two or more seats,
                            // indexes 0 to 3 map to audioBtn1 to audioBtn4, and later seats get no
                            // icon. is_mic_on 0 shows the disabled image and any other value the
                            // enabled one. For example, seats with 1, 0, 1 give audioBtn1 enabled,
                            // audioBtn2 disabled and audioBtn3 enabled.
                            if (i == 0 && (target as LiveAudioStreamActivity).broadcasters.size == 1) {
                                if ((target as LiveAudioStreamActivity).broadcasters[i].is_mic_on != 0) {
                                    (target as LiveAudioStreamActivity).findViewById<ImageView>(R.id.audioBtn).setImageResource(R.drawable.ic_microphone_enabled)
                                } else {
                                    (target as LiveAudioStreamActivity).findViewById<ImageView>(R.id.audioBtn).setImageResource(R.drawable.ic_microphone_disabled)
                                }
                            } else if (i == 0 && (target as LiveAudioStreamActivity).broadcasters.size > 1) {
                                if ((target as LiveAudioStreamActivity).broadcasters[i].is_mic_on != 0) {
                                    (target as LiveAudioStreamActivity).findViewById<ImageView>(R.id.audioBtn1).setImageResource(R.drawable.ic_microphone_enabled)
                                } else {
                                    (target as LiveAudioStreamActivity).findViewById<ImageView>(R.id.audioBtn1).setImageResource(R.drawable.ic_microphone_disabled)
                                }
                            } else if (i == 1) {
                                if ((target as LiveAudioStreamActivity).broadcasters[i].is_mic_on != 0) {
                                    (target as LiveAudioStreamActivity).findViewById<ImageView>(R.id.audioBtn2).setImageResource(R.drawable.ic_microphone_enabled)
                                } else {
                                    (target as LiveAudioStreamActivity).findViewById<ImageView>(R.id.audioBtn2).setImageResource(R.drawable.ic_microphone_disabled)
                                }
                            } else if (i == 2) {
                                if ((target as LiveAudioStreamActivity).broadcasters[i].is_mic_on != 0) {
                                    (target as LiveAudioStreamActivity).findViewById<ImageView>(R.id.audioBtn3).setImageResource(R.drawable.ic_microphone_enabled)
                                } else {
                                    (target as LiveAudioStreamActivity).findViewById<ImageView>(R.id.audioBtn3).setImageResource(R.drawable.ic_microphone_disabled)
                                }
                            } else if (i == 3) {
                                if ((target as LiveAudioStreamActivity).broadcasters[i].is_mic_on != 0) {
                                    (target as LiveAudioStreamActivity).findViewById<ImageView>(R.id.audioBtn4).setImageResource(R.drawable.ic_microphone_enabled)
                                } else {
                                    (target as LiveAudioStreamActivity).findViewById<ImageView>(R.id.audioBtn4).setImageResource(R.drawable.ic_microphone_disabled)
                                }
                            }
                        }
                    }
                }
            }

            // Type 16 shows an incoming seat invitation. invitationId stores
            // streaming_invitations_id as a string. An InvitationCountdownTimer of 60000 ms with
            // 1000 ms ticks, 60 ticks in all, is started and kept in countDownTimer so that type
            // 10 can cancel it.
            16 -> if (status == 1) {
                if ((response as JSONObject).has("data")) {
                    (target as LiveAudioStreamActivity).findViewById<ConstraintLayout>(R.id.mainLayoutRequestArrived).visibility = View.VISIBLE
                    // Random.nextInt(4) returns an index from 0 to 3, so the sender name is drawn
                    // in one of the four colours.
                    val colors = arrayOf("#FF7143", "#F9ACFF", "#11DB08", "#007AFF")
                    // trimMargin strips the indentation and the "|" from the second line, leaving
                    // "<font ...>name</font>", a newline and " message". Html.fromHtml renders the
                    // newline as a space, so the name and the message read as one line.
                    val yourHTMLString = """<font color='${colors[Random.nextInt(4)]}'>${(response as JSONObject).getJSONObject("data").getString("username")}</font>
                                    | ${(response as JSONObject).getJSONObject("data").getString("message")}""".trimMargin()
                    (target as LiveAudioStreamActivity).findViewById<AppCompatTextView>(R.id.nameReuest).text = Html.fromHtml(yourHTMLString)

                    (target as LiveAudioStreamActivity).invitationId = "" + (response as JSONObject).getJSONObject("data").getInt("streaming_invitations_id")

                    (target as LiveAudioStreamActivity).countDownTimer = InvitationCountdownTimer(target as LiveAudioStreamActivity, 60000, 1000)
                    (target as LiveAudioStreamActivity).countDownTimer!!.start()
                }
            }

            // Type 17 rebuilds broadcasters like types 7 and 15. Unlike types 15 and 18, its panel
            // toggle is not guarded by a non-empty list.
            17 -> if (status == 1) {
                if ((response as JSONObject).has("data")) {
                    val dataObject = (response as JSONObject).getJSONObject("data")
                    (target as LiveAudioStreamActivity).broadcasters.clear()

                    if (dataObject.has("main_broadcaster")) {
                        val mainBroadcaster = dataObject.getJSONObject("main_broadcaster")
                        val main = BroadCasterModel(
                            0,
                            mainBroadcaster.getInt("streamer_id"),
                            mainBroadcaster.getString("username"),
                            mainBroadcaster.getInt("gender"),
                            1, mainBroadcaster.getInt("is_mic_on"),
                            mainBroadcaster.getString("thumb_profile_picture"),
                            mainBroadcaster.getString("profile_picture")
                        )
                        (target as LiveAudioStreamActivity).broadcasters.add(main)
                    }

                    if (dataObject.has("co_broadcasters")) {
                        val co_b = dataObject.getJSONArray("co_broadcasters")
                        if (co_b.length() > 0) {
                            for (i in 0 until co_b.length()) {
                                val co = co_b.getJSONObject(i)
                                val co_x = BroadCasterModel(
                                    0,
                                    co.getInt("streamer_id"),
                                    co.getString("username"),
                                    co.getInt("gender"),
                                    2,
                                    co.getInt("is_mic_on"),
                                    co.getString("thumb_profile_picture"),
                                    co.getString("profile_picture")
                                )
                                (target as LiveAudioStreamActivity).broadcasters.add(co_x)
                            }
                        }
                    }

                    // An empty list falls into the else branch, so mainCounts shows and, for the
                    // main broadcaster, the gift icon hides. A host alone, size 1, takes the same
                    // branch.
                    if ((target as LiveAudioStreamActivity).broadcasters.size > 1) {
                        (target as LiveAudioStreamActivity).findViewById<ConstraintLayout>(R.id.mainCounts).visibility = View.GONE
                        if ((target as LiveAudioStreamActivity).isMainBroadcaster) {
                            (target as LiveAudioStreamActivity).findViewById<AppCompatImageView>(R.id.gift).visibility = View.VISIBLE
                        }
                    } else {
                        (target as LiveAudioStreamActivity).findViewById<ConstraintLayout>(R.id.mainCounts).visibility = View.VISIBLE
                        if ((target as LiveAudioStreamActivity).isMainBroadcaster) {
                            (target as LiveAudioStreamActivity).findViewById<AppCompatImageView>(R.id.gift).visibility = View.GONE
                        }
                    }

                    (target as LiveAudioStreamActivity).updateRequestIcon()

                    // Seats are redrawn only when someone is seated. updateRequestIcon runs first,
                    // the same order as in types 15 and 18.
                    if ((target as LiveAudioStreamActivity).broadcasters.size > 0) {
                        (target as LiveAudioStreamActivity).updateBroadCasterViews()
                    }
                }
            }

            // Type 18 matches type 17 step for step, except that an empty list leaves the counts
            // panel and gift icon as they were.
            18 -> if (status == 1) {
                if ((response as JSONObject).has("data")) {
                    val dataObject = (response as JSONObject).getJSONObject("data")
                    (target as LiveAudioStreamActivity).broadcasters.clear()

                    if (dataObject.has("main_broadcaster")) {
                        val mainBroadcaster = dataObject.getJSONObject("main_broadcaster")
                        val main = BroadCasterModel(
                            0,
                            mainBroadcaster.getInt("streamer_id"),
                            mainBroadcaster.getString("username"),
                            mainBroadcaster.getInt("gender"),
                            1, mainBroadcaster.getInt("is_mic_on"),
                            mainBroadcaster.getString("thumb_profile_picture"),
                            mainBroadcaster.getString("profile_picture")
                        )
                        (target as LiveAudioStreamActivity).broadcasters.add(main)
                    }

                    if (dataObject.has("co_broadcasters")) {
                        val co_b = dataObject.getJSONArray("co_broadcasters")
                        if (co_b.length() > 0) {
                            for (i in 0 until co_b.length()) {
                                val co = co_b.getJSONObject(i)
                                val co_x = BroadCasterModel(
                                    0,
                                    co.getInt("streamer_id"),
                                    co.getString("username"),
                                    co.getInt("gender"),
                                    2,
                                    co.getInt("is_mic_on"),
                                    co.getString("thumb_profile_picture"),
                                    co.getString("profile_picture")
                                )
                                (target as LiveAudioStreamActivity).broadcasters.add(co_x)
                            }
                        }
                    }

                    // Only a non-empty list reaches this toggle, so a reply with no seats changes
                    // broadcasters but not these two views.
                    if ((target as LiveAudioStreamActivity).broadcasters.size > 0) {
                        if ((target as LiveAudioStreamActivity).broadcasters.size > 1) {
                            (target as LiveAudioStreamActivity).findViewById<ConstraintLayout>(R.id.mainCounts).visibility = View.GONE
                            if ((target as LiveAudioStreamActivity).isMainBroadcaster) {
                                (target as LiveAudioStreamActivity).findViewById<AppCompatImageView>(R.id.gift).visibility = View.VISIBLE
                            }
                        } else {
                            (target as LiveAudioStreamActivity).findViewById<ConstraintLayout>(R.id.mainCounts).visibility = View.VISIBLE
                            if ((target as LiveAudioStreamActivity).isMainBroadcaster) {
                                (target as LiveAudioStreamActivity).findViewById<AppCompatImageView>(R.id.gift).visibility = View.GONE
                            }
                        }
                    }

                    (target as LiveAudioStreamActivity).updateRequestIcon()

                    if ((target as LiveAudioStreamActivity).broadcasters.size > 0) {
                        (target as LiveAudioStreamActivity).updateBroadCasterViews()
                    }
                }
            }

            // Type 19 shows the server message and then calls leaveBroadcasting(). A failed reply
            // does nothing.
            19 -> if (status == 1) {
                Toast.makeText(target as LiveAudioStreamActivity, (response as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                (target as LiveAudioStreamActivity).leaveBroadcasting()
            }

            // Type 20 refreshes the saved cards, and a reply without data leaves them untouched.
            20 -> if (status == 1) {
                if ((response as JSONObject).has("data")) {
                    // The activity's cards list is cleared before the null check, so a null parse
                    // leaves it empty and the payment dialog is not updated. Otherwise the dialog,
                    // if one exists, receives the activity's list rather than the parsed one.
                    val cards: ArrayList<CardDetailResponse>? = Gson().fromJson((response as JSONObject).getJSONArray("data").toString(), CardDetailListToken().type)
                    (target as LiveAudioStreamActivity).cards.clear()
                    if (cards != null) {
                        (target as LiveAudioStreamActivity).cards.addAll(cards)

                        (target as LiveAudioStreamActivity).paymentDialog?.setCardDetails((target as LiveAudioStreamActivity).cards)
                    }
                }
            }
        }
    }
}
