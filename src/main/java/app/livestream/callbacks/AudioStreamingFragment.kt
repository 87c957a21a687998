package app.livestream.callbacks

import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.callbacks.BaseStreamFragment
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.zennevan.Model.BroadCasterModel
import com.zennevan.Model.CommentModel
import com.zennevan.Model.LiveStreamViewersModel
import com.zennevan.Model.ReportReasonsModel
import com.zennevan.Model.ReportUserReasonsModel
import com.zennevan.Model.StreamerProfileModel
import com.zennevan.R
import com.zennevan.VideoStreamViewPagerVerticalActivity
import com.zennevan.dialog.OtpVerifyEmailDialog
import org.json.JSONObject

class AudioStreamingFragment : BaseStreamFragment() {
    class ApiResponseTask(
        val action: Int,
        val code: Int,
        val fragment: AudioStreamingFragment,
        val data: Any
    ) : Runnable {

        /**
         * Each action number selects the response being handled, and code 1 means success. For
         * most actions data is a JSONObject, but actions 6 and 10 treat it as a String. Many
         * branches use requireView() and activity!!, so the task must run while the fragment is
         * attached and its view exists. Otherwise those calls throw.
         */
        override fun run() {
            when (action) {
                // Report reasons for the stream
                9 -> {
                    if (code == 1) {
                        if ((data as JSONObject).has("data")) {
                            val gson2 = Gson()
                            // The TypeToken subclass carries the generic element type. Gson cannot
                            // read it from ArrayList alone because of erasure.
                            val reportReasonsList =
                                gson2.fromJson<ArrayList<ReportReasonsModel>>(
                                    (data as JSONObject).getJSONArray("data").toString(),
                                    ReportReasonsListToken().type
                                )
                            // The reason sheet is created only when the response holds at least
                            // one reason.
                            if (reportReasonsList.isNotEmpty()) {
                                fragment.reportStreamerReasons.addAll(reportReasonsList)
                                if (fragment.reportStreamerReasons.size > 0) {
                                    val reportAdapterNew = StreamSelectionAdapter(
                                        fragment,
                                        fragment.activity!!,
                                        R.style.AppBottomSheetDialogTheme,
                                        fragment.reportStreamerReasons,
                                        fragment.streamingId,
                                        fragment.channelName
                                    )
                                    // The sheet can be dismissed by back or outside tap; nothing
                                    // else closes it from here.
                                    reportAdapterNew.setCancelable(true)
                                    reportAdapterNew.show()
                                }
                            }
                        }

                    } else {
                        Toast.makeText(
                            fragment.activity!!,
                            (data as JSONObject).getString("message"),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                // Streamer profile sheet
                8 -> {
                    if (code == 1) {
                        val gson = Gson()
                        val streamerProfileModel = gson.fromJson<StreamerProfileModel>(
                            (data as JSONObject).getJSONObject("data").toString(),
                            StreamerProfileTypeToken2().type
                        )

                        // streamerProfileModel is passed for two parameters.
                        val streamerActionSheet =
                            StreamerActionSheet(
                                fragment,
                                streamerProfileModel,
                                fragment.activity!!,
                                R.style.AppBottomSheetDialogTheme,
                                streamerProfileModel
                            )
                        streamerActionSheet.setCancelable(true)
                        streamerActionSheet.show()
                    }
                }
                // Sent comment
                7 -> {
                    if (code == 1) {
                        if ((data as JSONObject).has("data")) {
                            val jsonObject = (data as JSONObject).getJSONObject("data")
                            val gson = Gson()
                            // commentModel is replaced before it is added, so it always holds the
                            // latest sent comment.
                            fragment.commentModel = gson.fromJson<CommentModel>(
                                jsonObject.toString(),
                                CommentListToken2().type
                            )
                            fragment.comments.add(fragment.commentModel)
                            // The comment is added to the list on the current thread. The list
                            // view is refreshed on the UI thread. If the activity is gone, the
                            // comment stays in the list without a refresh.
                            fragment.activity?.runOnUiThread(CommentListUpdater(fragment))

                        }
                    }
                }
                // Invitation rejected
                10 -> {
                    if (code == 1) {
                        // The pending invitation countdown is stopped before the request panel is
                        // hidden. This prevents the timer from acting on a request that is already
                        // rejected.
                        fragment.timer?.cancel()
                        // Only a user with role 2 reports the rejection for this stream and
                        // channel. Other roles just hide the panel.
                        if (fragment.userRole == 2) {
                            fragment.sendInvitationReject(
                                fragment.streamingId,
                                fragment.channelName
                            )
                        }
                        fragment.requireView()
                            .findViewById<ConstraintLayout>(R.id.mainLayoutRequestArrived)
                            .visibility = View.GONE
                    } else {
                        // On failure data is a String, not a JSONObject as in the other failure
                        // toasts.
                        Toast.makeText(
                            fragment.activity!!,
                            data as String,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                // Left the broadcast
                14 -> {
                    if (code == 1) {
                        Toast.makeText(
                            fragment.activity!!,
                            (data as JSONObject).getString("message"),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        // Leaving is reported and further leaving blocked only when the host is
                        // VideoStreamViewPagerVerticalActivity. Other hosts only see the toast.
                        if (fragment.activity is VideoStreamViewPagerVerticalActivity) {
                            (fragment.activity as VideoStreamViewPagerVerticalActivity).sendLeaveBroadcasting(
                                fragment.streamingId,
                                fragment.channelName
                            )
                            (fragment.activity as VideoStreamViewPagerVerticalActivity).isLeaveAllowed =
                                false
                        }
                    }
                }
                // Joined the stream: broadcasters and channel
                5 -> {
                    if (code == 1) {
                        if ((data as JSONObject).has("data")) {
                            val jsonObject = (data as JSONObject).getJSONObject("data")
                            // The broadcaster list is cleared and rebuilt in the same order as
                            // action 11: main broadcaster first with role 1, then co-broadcasters
                            // with role 2. A missing main_broadcaster shifts the first
                            // co-broadcaster to index 0.
                            fragment.broadcasters.clear()
                            if (jsonObject.has("main_broadcaster")) {
                                val jsonObject1 = jsonObject.getJSONObject("main_broadcaster")
                                // streamerId keeps the string form of streamer_id, while the model
                                // below reads the same key with getInt. JSONObject converts
                                // between numeric strings and numbers.
                                fragment.streamerId = jsonObject1.getString("streamer_id")
                                val numberOfBroadcasters =
                                    fragment.requireView()
                                        .findViewById<AppCompatTextView>(R.id.streamerName)
                                numberOfBroadcasters.text = jsonObject1.getString("username")
                                // Gender 0 selects the women placeholder and every other value the
                                // men placeholder. Exceptions here are swallowed, so a missing
                                // gender does not stop the branch. The getString calls after the
                                // try still throw on missing keys.
                                try {
                                    if (jsonObject1.getInt("gender") == 0) {
                                        (fragment.requireView()
                                            .findViewById<SimpleDraweeView>(R.id.imgRoundProfile).hierarchy as GenericDraweeHierarchy).l(
                                            R.drawable.header_profile_picture_women
                                        )
                                    } else {
                                        (fragment.requireView()
                                            .findViewById<SimpleDraweeView>(R.id.imgRoundProfile).hierarchy as GenericDraweeHierarchy).l(
                                            R.drawable.header_profile_picture_men
                                        )
                                    }
                                } catch (e: Exception) {
                                }
                                fragment.requireView()
                                    .findViewById<SimpleDraweeView>(R.id.imgRoundProfile)
                                    .setImageURI(jsonObject1.getString("thumb_profile_picture"))
                                val broadCasterModel = BroadCasterModel(
                                    0,
                                    jsonObject1.getInt("streamer_id"),
                                    jsonObject1.getString("username"),
                                    jsonObject1.getInt("gender"),
                                    1,
                                    jsonObject1.getInt("is_mic_on"),
                                    jsonObject1.getString("thumb_profile_picture"),
                                    jsonObject1.getString("profile_picture")

                                )
                                fragment.broadcasters.add(broadCasterModel)
                            }

                            if (jsonObject.has("co_broadcasters")) {
                                val jsonArray = jsonObject.getJSONArray("co_broadcasters")
                                if (jsonArray.length() > 0) {
                                    val count = jsonArray.length()

                                    for (i in 0 until count) {
                                        val jsonObject1 = jsonArray.getJSONObject(i)
                                        val broadCasterModel = BroadCasterModel(
                                            0,
                                            jsonObject1.getInt("streamer_id"),
                                            jsonObject1.getString("username"),
                                            jsonObject1.getInt("gender"),
                                            2,
                                            jsonObject1.getInt("is_mic_on"),
                                            jsonObject1.getString("thumb_profile_picture"),
                                            jsonObject1.getString("profile_picture")
                                        )
                                        fragment.broadcasters.add(broadCasterModel)

                                    }

                                }
                            }
                            if (fragment.broadcasters.size > 0) {

                                // The counts block is shown only for a single broadcaster. Two or
                                // more hide it, for example size 3 gives GONE.
                                if (fragment.broadcasters.size > 1) {
                                    fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility =
                                        View.GONE
                                }
                                else{
                                    fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility =
                                        View.VISIBLE
                                }
                                // The channel is joined only after at least one broadcaster was
                                // parsed. loginResponse and its userId must be non-null here, or
                                // the !! throws before the viewer layout is updated.
                                fragment.activity?.component!!.joinChannel(
                                    fragment.channelName,
                                    fragment.loginResponse?.userId!!
                                )
                                fragment.updateViewerLayout()
                            }
                        }
                        val joinUserText =
                            fragment.requireView()
                                .findViewById<AppCompatTextView>(R.id.joinUserAttention)
                        joinUserText.visibility = View.VISIBLE
                        // The join notice hides after 15000 ms, which is 15 seconds. The
                        // no-argument Handler binds to the looper of the thread that runs this
                        // task, and it is created even when no broadcaster was parsed.
                        Handler().postDelayed(
                            JoinAttentionHider(
                                fragment
                            ), 15000L
                        )
                        fragment.updateRequestImage()
                    } else {
                        // On a failed join the message is shown and the stream status is finished.
                        // The cast assumes the host is VideoStreamViewPagerVerticalActivity,
                        // unlike action 14, which checks the type first.
                        Toast.makeText(
                            fragment.activity!!,
                            (data as JSONObject).getString("message"),
                            Toast.LENGTH_SHORT
                        ).show()
                        (fragment.activity as VideoStreamViewPagerVerticalActivity).finishStreamStatus()
                    }
                }
                // Viewers of the live stream
                4 -> {
                    // The open viewer list is cleared before the code check, so a failed response
                    // leaves it empty. New viewers are set only when the list is non-empty and the
                    // monitor is still showing.
                    if (fragment.liveStreamMonitor != null && fragment.liveStreamMonitor!!.isShowing) {
                        fragment.liveStreamMonitor?.clear()
                    }
                    if (code == 1) {
                        if ((data as JSONObject).has("data")) {
                            if ((data as JSONObject).getJSONObject("data")
                                    .has("viewers")
                            ) {
                                val gson = Gson()
                                val stringData =
                                    (data as JSONObject)
                                        .getJSONObject("data")
                                        .getJSONArray("viewers")
                                        .toString()
                                val liveStreamViewers =
                                    gson.fromJson<ArrayList<LiveStreamViewersModel>>(
                                        stringData,
                                        LiveViewersListToken().type
                                    )
                                if (liveStreamViewers.isNotEmpty()) {
                                    if (fragment.liveStreamMonitor != null && fragment.liveStreamMonitor!!.isShowing) {
                                        Log.d(
                                            "StreamApp == ",
                                            " === >>" + fragment.viewers.size
                                        )
                                        fragment.liveStreamMonitor?.setViewers(liveStreamViewers)
                                    }
                                }
                            }
                        }
                    }
                }
                // Further streams for the pager
                2 ->
                    if (code == 1 && (data as JSONObject).has("data")) {
                        val gson = Gson()
                        val stringData =
                            (data as JSONObject)
                                .getJSONObject("data")
                                .getJSONArray("streamings")
                                .toString()
                        // The element type comes from HomeStreamListType. The list is declared as
                        // Any, so callers of addStreams must match that token.
                        val androidBuilders =
                            gson.fromJson<ArrayList<Any>>(
                                stringData,
                                HomeStreamListType().type
                            )
                        // New streams reach the pager only when some were returned and the host is
                        // the pager activity. An empty page changes nothing.
                        if (androidBuilders.isNotEmpty()) {
                            if (fragment.activity is VideoStreamViewPagerVerticalActivity) {
                                (fragment.activity as VideoStreamViewPagerVerticalActivity?)!!.addStreams(
                                    androidBuilders
                                )
                            }
                        }
                    }
                // Report reasons for a user
                3 ->
                    if (code == 1 && (data as JSONObject).has("data")) {
                        val reasonsArray =
                            (data as JSONObject?)!!.getJSONArray("data")

                        val gson = Gson()
                        val reportUserReasons =
                            gson.fromJson<ArrayList<ReportUserReasonsModel>>(
                                (data as JSONObject)
                                    .getJSONArray("data")
                                    .toString(),
                                ReportUserReasonsTypeToken().type
                            )

                        if (reportUserReasons.isNotEmpty()) {
                            // The user reasons are replaced rather than appended, so the sheet
                            // shows only this response's reasons.
                            fragment.reportUserReasons.clear()
                            fragment.reportUserReasons.addAll(reportUserReasons)

                            // The sheet opens only when a user to report has been chosen.
                            // reportUserId is passed for two parameters and must be non-null here.
                            if (fragment.reportUserId != "") {
                                val reportAdapter = ReportReasonAdapter(
                                    fragment,
                                    fragment.reportUserId!!,
                                    fragment.activity!!,
                                    R.style.AppBottomSheetDialogTheme,
                                    fragment.reportUserReasons,
                                    fragment.reportUserId!!
                                )
                                reportAdapter.setCancelable(true)
                                reportAdapter.show()
                            }
                        }
                    }
                // Broadcasters and their microphone states
                11 -> if (code == 1 && (data as JSONObject).has("data")) {
                    val jsonObject = (data as JSONObject).getJSONObject("data")
                    // The list is rebuilt from scratch so repeated responses never duplicate
                    // entries. The main broadcaster is added first with role 1 and takes index 0.
                    // Co-broadcasters follow with role 2 in server order. The icon slots below
                    // rely on this order.
                    fragment.broadcasters.clear()
                    if (jsonObject.has("main_broadcaster")) {
                        val jsonObject1 = jsonObject.getJSONObject("main_broadcaster")
                        val broadCasterModel = BroadCasterModel(
                            0,
                            jsonObject1.getInt("streamer_id"),
                            jsonObject1.getString("username"),
                            jsonObject1.getInt("gender"),
                            1,
                            jsonObject1.getInt("is_mic_on"),
                            jsonObject1.getString("thumb_profile_picture"),
                            jsonObject1.getString("profile_picture")
                        )
                        fragment.broadcasters.add(broadCasterModel)
                    }
                    if (jsonObject.has("co_broadcasters")) {
                        val jsonArray = jsonObject.getJSONArray("co_broadcasters")
                        if (jsonArray.length() > 0) {
                            val count = jsonArray.length()
                            for (i in 0 until count) {
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                val broadCasterModel = BroadCasterModel(
                                    0,
                                    jsonObject1.getInt("streamer_id"),
                                    jsonObject1.getString("username"),
                                    jsonObject1.getInt("gender"),
                                    2,
                                    jsonObject1.getInt("is_mic_on"),
                                    jsonObject1.getString("thumb_profile_picture"),
                                    jsonObject1.getString("profile_picture")

                                )
                                fragment.broadcasters.add(broadCasterModel)
                            }
                        }
                    }
                    if (fragment.broadcasters.size > 0) {

                        if (fragment.broadcasters.size > 1) {
                            fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility =
                                View.GONE
                        }
                        else{
                            fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility =
                                View.VISIBLE
                        }
                    }
                    // The request image is refreshed even when no broadcaster was parsed. The
                    // viewer layout in actions 12 and 13, and the microphone loop here, need a
                    // non-empty list.
                    fragment.updateRequestImage()
                    if (fragment.broadcasters.size > 0) {
                        // Each entry is checked against the logged-in user first and then against
                        // its slot. The same broadcaster can both change the local mute state and
                        // set an icon.
                        for (i in 0 until fragment.broadcasters.size) {
                            // Own microphone follows the server state
                            if (fragment.loginResponse?.userId ==
                                fragment.broadcasters[i].streamer_id
                            ) {
                                // The local stream is unmuted only when the server reports
                                // is_mic_on == 1. A null or any other value mutes it, so the own
                                // microphone always follows the server state rather than the local
                                // button.
                                if (fragment.broadcasters[i].is_mic_on != null &&
                                    fragment.broadcasters[i].is_mic_on == 1
                                ) {
                                    fragment.activity?.component?.rtcEngine
                                        ?.muteLocalAudioStream(false)
                                } else {

                                    fragment.activity?.component?.rtcEngine
                                        ?.muteLocalAudioStream(true)
                                }

                            }

                            // Icon mapping depends on list order. With exactly one broadcaster its
                            // state goes to audioBtn. With more than one, index 0 goes to
                            // audioBtn1, 1 to audioBtn2, 2 to audioBtn3 and 3 to audioBtn4.
                            // Broadcasters past index 3 get no icon. Only is_mic_on == 0 shows the
                            // disabled icon; null or any other value shows enabled.
                            if (i == 0 &&
                                fragment.broadcasters.size == 1
                            ) {
                                if (fragment.broadcasters[i].is_mic_on != null &&
                                    fragment.broadcasters[i].is_mic_on == 0
                                ) {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn)
                                        .setImageResource(R.drawable.ic_microphone_disabled)
                                } else {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn)
                                        .setImageResource(R.drawable.ic_microphone_enabled)
                                }
                            } else if (i == 0 &&
                                fragment.broadcasters.size > 1
                            ) {
                                if (fragment.broadcasters[i].is_mic_on != null &&
                                    fragment.broadcasters[i].is_mic_on == 0
                                ) {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn1)
                                        .setImageResource(R.drawable.ic_microphone_disabled)
                                } else {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn1)
                                        .setImageResource(R.drawable.ic_microphone_enabled)
                                }
                            } else if (i == 1) {
                                if (fragment.broadcasters[i].is_mic_on != null &&
                                    fragment.broadcasters[i].is_mic_on == 0
                                ) {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn2)
                                        .setImageResource(R.drawable.ic_microphone_disabled)
                                } else {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn2)
                                        .setImageResource(R.drawable.ic_microphone_enabled)
                                }
                            } else if (i == 2) {
                                if (fragment.broadcasters[i].is_mic_on != null &&
                                    fragment.broadcasters[i].is_mic_on == 0
                                ) {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn3)
                                        .setImageResource(R.drawable.ic_microphone_disabled)
                                } else {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn3)
                                        .setImageResource(R.drawable.ic_microphone_enabled)
                                }
                            } else if (i == 3) {
                                if (fragment.broadcasters[i].is_mic_on != null &&
                                    fragment.broadcasters[i].is_mic_on == 0
                                ) {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn4)
                                        .setImageResource(R.drawable.ic_microphone_disabled)
                                } else {
                                    fragment.requireView()
                                        .findViewById<ImageView>(R.id.audioBtn4)
                                        .setImageResource(R.drawable.ic_microphone_enabled)
                                }
                            }
                        }
                    }
                }
                // Incoming invitation request
                15 ->
                    if (code == 1 &&
                        (data as JSONObject).has("data")
                    ) {
                        fragment.requireView().findViewById<ConstraintLayout>(R.id.mainLayoutRequestArrived).visibility =
                            View.VISIBLE
                        val colorsArray = arrayOf(
                            "#FF7143",
                            "#F9ACFF",
                            "#11DB08",
                            "#007AFF"
                        )
                        // The username is wrapped in a font tag coloured with one of four values
                        // picked at random. trimMargin strips the indentation up to '|' on the
                        // second line. For username "Ann" and message "wants to join" this gives
                        // "<font color='…'>Ann</font>\n wants to join". Html renders the newline
                        // as a space.
                        val wallMessage = """<font color='${colorsArray.random()}'>${(data as JSONObject).getJSONObject("data").getString(
                            "username"
                        )}</font>
                                    | ${(data as JSONObject).getJSONObject("data").getString("message")}""".trimMargin()

                        fragment.requireView().findViewById<AppCompatTextView>(R.id.nameReuest).text =
                            Html.fromHtml(
                                wallMessage
                            )
                        // The invitation id is kept as a string. The response must contain
                        // streaming_invitations_id, or getInt throws before the timer starts.
                        fragment.invitationId =
                            (data as JSONObject).getJSONObject("data").getInt("streaming_invitations_id").toString() + ""
                        // The countdown runs 60000 ms with a tick every 1000 ms, so about 60 ticks
                        // over one minute. It is stored on the fragment so action 10 can cancel
                        // it.
                        fragment.timer = InvitationCountDownTimer(fragment, 60000L, 1000L).start()
                    }
                // Broadcasters after an approval
                12 -> if (code == 1 && (data as JSONObject).has("data")) {
                    val jsonObject = (data as JSONObject).getJSONObject("data")
                    // Rebuilt in the same main-first order as actions 5 and 11, so index-based
                    // layouts stay consistent across all three responses.
                    fragment.broadcasters.clear()
                    if (jsonObject.has("main_broadcaster")) {
                        val jsonObject1 = jsonObject.getJSONObject("main_broadcaster")
                        val broadCasterModel = BroadCasterModel(
                            0,
                            jsonObject1.getInt("streamer_id"),
                            jsonObject1.getString("username"),
                            jsonObject1.getInt("gender"),
                            1,
                            jsonObject1.getInt("is_mic_on"),
                            jsonObject1.getString("thumb_profile_picture"),
                            jsonObject1.getString("profile_picture")
                        )
                        fragment.broadcasters.add(broadCasterModel)
                    }
                    if (jsonObject.has("co_broadcasters")) {
                        val jsonArray = jsonObject.getJSONArray("co_broadcasters")
                        if (jsonArray.length() > 0) {
                            val count = jsonArray.length()
                            for (i in 0 until count) {
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                val broadCasterModel = BroadCasterModel(
                                    0,
                                    jsonObject1.getInt("streamer_id"),
                                    jsonObject1.getString("username"),
                                    jsonObject1.getInt("gender"),
                                    2,
                                    jsonObject1.getInt("is_mic_on"),
                                    jsonObject1.getString("thumb_profile_picture"),
                                    jsonObject1.getString("profile_picture")
                                )
                                fragment.broadcasters.add(broadCasterModel)
                            }
                        }
                    }

                    // Unlike actions 5, 11 and 13, this toggle runs even for an empty list. Zero
                    // broadcasters shows mainCounts, the same as exactly one.
                    if (fragment.broadcasters.size > 1) {
                        fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility =
                            View.GONE
                    }
                    else{
                        fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility =
                            View.VISIBLE
                    }
                    fragment.updateRequestImage()
                    if (fragment.broadcasters.size > 0) {
                        fragment.updateViewerLayout()
                    }
                }
                // Broadcasters after an approval or denial
                13 -> if (code == 1 && (data as JSONObject).has("data")) {
                    val jsonObject = (data as JSONObject).getJSONObject("data")
                    // Same rebuild as action 12. A response without either key leaves the list
                    // empty.
                    fragment.broadcasters.clear()
                    if (jsonObject.has("main_broadcaster")) {
                        val jsonObject1 = jsonObject.getJSONObject("main_broadcaster")
                        val broadCasterModel = BroadCasterModel(
                            0,
                            jsonObject1.getInt("streamer_id"),
                            jsonObject1.getString("username"),
                            jsonObject1.getInt("gender"),
                            1,
                            jsonObject1.getInt("is_mic_on"),
                            jsonObject1.getString("thumb_profile_picture"),
                            jsonObject1.getString("profile_picture")
                        )

                        fragment.broadcasters.add(broadCasterModel)
                    }
                    if (jsonObject.has("co_broadcasters")) {
                        val jsonArray = jsonObject.getJSONArray("co_broadcasters")
                        if (jsonArray.length() > 0) {
                            val count = jsonArray.length()
                            for (i in 0 until count) {
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                val broadCasterModel = BroadCasterModel(
                                    0,
                                    jsonObject1.getInt("streamer_id"),
                                    jsonObject1.getString("username"),
                                    jsonObject1.getInt("gender"),
                                    2,
                                    jsonObject1.getInt("is_mic_on"),
                                    jsonObject1.getString("thumb_profile_picture"),
                                    jsonObject1.getString("profile_picture")
                                )
                                fragment.broadcasters.add(broadCasterModel)
                            }
                        }
                    }
                    if (fragment.broadcasters.size > 0) {

                        if (fragment.broadcasters.size > 1) {
                            fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility =
                                View.GONE
                        }
                        else{
                            fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility =
                                View.VISIBLE
                        }
                    }
                    fragment.updateRequestImage()
                    if (fragment.broadcasters.size > 0) {
                        fragment.updateViewerLayout()
                    }
                }
                // Saved cards for the coin dialog
                16 -> {
                    if (code == 1 && (data as JSONObject).has("data")) {
                        val gson = Gson()
                        val cardDetailsLists = gson.fromJson<ArrayList<Any>?>(
                            (data as JSONObject).getJSONArray("data").toString(),
                            CardDetailsListToken().type
                        )
                        // Cards are cleared before the refill so the dialog never shows stale
                        // entries. If coinDialog is null the list is still updated, for later use.
                        fragment.cardList.clear()
                        if (cardDetailsLists != null) {
                            fragment.cardList.addAll(cardDetailsLists)
                            fragment.coinDialog?.showCards(fragment.cardList)
                        }
                    }
                }
                // Stream hidden or closed
                6 -> if (code == 1) {
                    // Success shows the server text and ends the stream view. data is a String
                    // here, and the host must be VideoStreamViewPagerVerticalActivity.
                    Toast.makeText(
                        fragment.activity!!,
                        data as String,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                        (fragment.activity as VideoStreamViewPagerVerticalActivity).finishStreamStatus()
                }
                // E-mail verification result
                0 -> {
                    Toast.makeText(fragment.activity!!, (data as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                    // The message is shown for both outcomes. The OTP dialog is dismissed only on
                    // success and only while it is showing.
                    if (fragment.otpDialog != null && code == 1 && fragment.otpDialog!!.isShowing) {
                        (fragment.otpDialog as OtpVerifyEmailDialog).dismiss()
                    }
                    // A successful verification refreshes the profile, so the verified state is
                    // read back from the server.
                    if (code == 1) {
                        fragment.requestProfile()
                    }
                }
                // E-mail update result
                1 -> {
                    Toast.makeText(fragment.activity!!, (data as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                    if (code == 1) {
                        if (fragment.otpDialog != null && fragment.otpDialog!!.isShowing) {
                            fragment.otpDialog?.dismiss()
                        }
                        fragment.requestProfile()
                        // The money-to-coins relation is requested only when the e-mail dialog
                        // flow is active, after the profile refresh has been started.
                        if (fragment.isEmailDialogShow) {
                            fragment.getMoneyToCoinsRelation()
                        }
                    }
                }
            }
        }
    }
}
