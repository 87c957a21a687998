/*
 * Applies the result of one server call to a live-stream fragment and its host activity. The
 * creator picks a branch with the switcher number, where a status of 1 means success, and supplies
 * the response. Branches 13 and 14 cast the response to a String and every other branch casts it
 * to a JSONObject. Several branches rebuild fragment.broadcasters from "main_broadcaster" and
 * "co_broadcasters", then set the count panel and the request icon from the list size. Other
 * branches fill fragment lists such as reportReasons, cards and commentList, or open bottom sheets
 * over them. An unlisted switcher throws NullPointerException.
 */
package app.broadcasters

import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.callbacks.HomeStreamListType
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.zennevan.Model.BroadCasterModel
import com.zennevan.Model.CardDetailResponse
import com.zennevan.Model.CommentModel
import com.zennevan.Model.HomeStreamResponseModel
import com.zennevan.Model.LiveStreamViewersModel
import com.zennevan.Model.ReportReasonsModel
import com.zennevan.Model.ReportUserReasonsModel
import com.zennevan.Model.StreamerProfileModel
import com.zennevan.R
import com.zennevan.VideoStreamViewPagerVerticalActivity
import com.zennevan.livestream.ui.VideoGridContainer
import org.json.JSONObject
import kotlin.random.Random

// Applies a server response to the live stream screen; switcher selects which response is handled.
class StreamResponseHandler(private val switcher: Int, private val status: Int, private val fragment: SingleLiveStreamFragment, private val response: Any) : Runnable {
    /**
     * Every branch touches views, toasts or dialogs, so run() has to execute on the main thread.
     * The JSONObject getters throw JSONException when a key is missing or has the wrong type, and
     * that stops the branch partway, with the steps already done kept.
     */
    override fun run() {
        // Each number below handles one response kind, and nothing falls through between branches.
        when(switcher){
            // The message is shown whatever the status. On success the OTP dialog is closed if it
            // is open, and the profile is fetched again.
            0->{
                Toast.makeText(fragment.activity!!,(response as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                // The status check sits inside this condition, so on failure the dialog stays open
                // for another attempt.
                if(fragment.otpDialog != null && status == 1 && fragment.otpDialog!!.isShowing){
                    fragment.otpDialog!!.dismiss()
                }
                if(status == 1){
                    fragment.getProfile()
                }

            }
            // Same as branch 0, except the status is checked once around both steps, and on
            // success it also asks for the money-to-coins relation.
            1->{
                Toast.makeText(fragment.activity!!,(response as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                if(status == 1) {
                    if(fragment.otpDialog != null && fragment.otpDialog!!.isShowing){
                        fragment.otpDialog?.dismiss()
                    }
                    fragment.getProfile()
                    // getMoneyToCoinsRelation is requested only while the verify view is showing.
                    // Otherwise only the profile is refreshed.
                    if(fragment.isVerifyShowing)
                        fragment.getMoneyToCoinsRelation()
                }

            }
            // Adds more streams to the vertical pager. Nothing happens when the status is not 1 or
            // the response has no "data".
            2->{
                if(status == 1 && (response as JSONObject).has("data")) {
                    // "data" must be an object that holds a "streamings" array. Gson turns that
                    // array into HomeStreamResponseModel items through the HomeStreamListType
                    // token.
                    val items = Gson().fromJson<ArrayList<HomeStreamResponseModel>>((response as JSONObject).getJSONObject("data").getJSONArray("streamings").toString(), HomeStreamListType().type)
                    // An empty page is dropped. The list is also dropped when the fragment is not
                    // hosted by VideoStreamViewPagerVerticalActivity, because only that activity
                    // has addStreams.
                    if (items.isNotEmpty() && fragment.activity is VideoStreamViewPagerVerticalActivity)
                        (fragment.activity as VideoStreamViewPagerVerticalActivity).addStreams(items)
                }
            }
            3->{
                // The open viewers list stops its loading indicator before status is checked; it
                // empties itself when page 1 arrives.
                if(fragment.streamActionListener != null && fragment.streamActionListener!!.isShowing){
                    fragment.streamActionListener?.hideProgressBar()
                }

                // Viewers are parsed only when "data" holds a "viewers" array. The has() checks
                // skip a response without it instead of throwing.
                if(status == 1) {
                    if((response as JSONObject).has("data") && (response as JSONObject).getJSONObject("data").has("viewers")) {
                        val items = Gson().fromJson<ArrayList<LiveStreamViewersModel>>((response as JSONObject).getJSONObject("data").getJSONArray("viewers").toString(), LiveStreamViewersListType().type)
                        // The open list is checked again before adding, so a page that arrives
                        // after the list was closed is thrown away.
                        if (items.isNotEmpty()) {
                            if (fragment.streamActionListener != null && fragment.streamActionListener!!.isShowing) {
                                Log.d("Zennevan == ", " === >>" + fragment.viewers.size)
                                fragment.streamActionListener?.addViewers(items)
                            }
                        }
                    }
                }
            }
            // Rebuilds the broadcaster list, then sets the local microphone to match what the
            // server reports for this user.
            4->{
                if(status == 1) {
                    if((response as JSONObject).has("data")) {
                        val dataObject = (response as JSONObject).getJSONObject("data")
                        // The list is cleared before parsing, so the response replaces it, and a
                        // response without either key leaves it empty.
                        fragment.broadcasters.clear()
                         if(dataObject.has("main_broadcaster")) {
                             val mainObject = dataObject.getJSONObject("main_broadcaster")
                             // The fifth argument is 1 for the main entry and 2 for each co entry,
                             // which is how entries of the same list stay apart.
                             val broadCaster = BroadCasterModel(
                                 0,
                                 mainObject.getInt("streamer_id"),
                                 mainObject.getString("username"),
                                 mainObject.getInt("gender"),
                                 1,
                                 mainObject.getInt("is_mic_on"),
                                 mainObject.getString("thumb_profile_picture"),
                                 mainObject.getString("profile_picture")
                             )
                             fragment.broadcasters.add(broadCaster)
                         }

                        // Co entries follow the main one in server order, so index 0 is the main
                        // broadcaster whenever "main_broadcaster" was present.
                        if(dataObject.has("co_broadcasters")) {
                            val co_broadcastersArray = dataObject.getJSONArray("co_broadcasters")
                            if(co_broadcastersArray.length() > 0){
                                for(x in 0 until co_broadcastersArray.length()){
                                    val coobjetc = co_broadcastersArray.getJSONObject(x)
                                    val broadCaster = BroadCasterModel(
                                        0,
                                        coobjetc.getInt("streamer_id"),
                                        coobjetc.getString("username"),
                                        coobjetc.getInt("gender"),
                                        2,
                                        coobjetc.getInt("is_mic_on"),
                                        coobjetc.getString("thumb_profile_picture"),
                                        coobjetc.getString("profile_picture")
                                    )
                                    fragment.broadcasters.add(broadCaster)
                                }
                            }
                        }

                        // The count panel shows only while at most one broadcaster is listed. With
                        // 0 or 1 it is visible, and with 2 or more it is hidden.
                        if(fragment.broadcasters.size > 1) {
                            fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility = View.GONE
                        } else {
                            fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility = View.VISIBLE
                        }

                        // This is called after the list is rebuilt, so it sees the new list.
                        fragment.updateRequestIconVisibility()

                        // With one broadcaster, that entry's is_mic_on drives the mute state and
                        // the audioBtn image. With more, only the entry whose streamer_id equals
                        // the logged-in userId does, and its icon is in the video grid.
                        if(fragment.broadcasters.size > 0){
                            if(fragment.broadcasters.size == 1){
                                val isMicOn = fragment.broadcasters[0].is_mic_on

                                // Any value other than 1 counts as off. is_mic_on 0 calls
                                // muteLocalAudioStream(true) and shows the disabled icon, and 1
                                // unmutes.
                                if(isMicOn != 1){
                                    fragment.baseActivity?.getRtcEngine()?.muteLocalAudioStream(true)
                                    fragment.requireView().findViewById<ImageView>(R.id.audioBtn).setImageResource(R.drawable.ic_microphone_disabled)
                                } else {
                                    fragment.baseActivity?.getRtcEngine()?.muteLocalAudioStream(false)
                                    fragment.requireView().findViewById<ImageView>(R.id.audioBtn).setImageResource(R.drawable.ic_microphone_enabled)
                                }
                            } else {
                                // For example, with broadcasters [main 10 mic 1, co 42 mic 0] and
                                // userId 42, only index 1 matches, so local audio is muted and
                                // updateAudioIcon(0) runs. If no entry matches, nothing changes.
                                for (i in 0 until fragment.broadcasters.size){
                                    if(fragment.loginResponse?.userId == fragment.broadcasters[i].streamer_id){
                                        val isMicOn = fragment.broadcasters[i].is_mic_on

                                        if(isMicOn != 1){
                                            fragment.baseActivity?.getRtcEngine()?.muteLocalAudioStream(true)
                                            fragment.requireView().findViewById<VideoGridContainer>(R.id.live_video_grid_layout)?.updateAudioIcon(0)
                                        } else {
                                            fragment.baseActivity?.getRtcEngine()?.muteLocalAudioStream(false)
                                            fragment.requireView().findViewById<VideoGridContainer>(R.id.live_video_grid_layout)?.updateAudioIcon(1)
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
            // Handles entering a stream. It fills in the streamer header, rebuilds the broadcaster
            // list, joins the RTC channel and briefly shows a notice. On failure it shows the
            // message and asks the activity to finish the stream.
            5->{
                if(status == 1) {
                    if((response as JSONObject).has("data")){
                        val dataObject = (response as JSONObject).getJSONObject("data")
                        fragment.broadcasters.clear()
                        if(dataObject.has("main_broadcaster")) {
                            val mainObject = dataObject.getJSONObject("main_broadcaster")
                            // streamer_id is kept as a String here, while the list stores it as an
                            // Int from getInt.
                            fragment.mainStreamerId = mainObject.getString("streamer_id")
                            fragment.requireView().findViewById<AppCompatTextView>(R.id.streamerName).text = mainObject.getString("username")
                            // Gender 0 selects the male placeholder and any other value selects
                            // the other one. An exception while setting the placeholder is
                            // swallowed so the name and image still load.
                            try {
                                val profileResource: Int = if (mainObject.getInt("gender") == 0) {
                                    R.drawable.streamer_placeholder_male
                                } else {
                                    R.drawable.streamer_placeholder
                                }
                                fragment.requireView().findViewById<SimpleDraweeView>(R.id.imgRoundProfile).hierarchy.setPlaceholderImage(profileResource)
                            } catch (e: Exception) {

                            }
                            // The thumbnail is loaded over the placeholder that was just set,
                            // which stays visible until the image arrives or if it fails.
                            fragment.requireView().findViewById<SimpleDraweeView>(R.id.imgRoundProfile).setImageURI(mainObject.getString("thumb_profile_picture"))

                            val broadCaster = BroadCasterModel(
                                0,
                                mainObject.getInt("streamer_id"),
                                mainObject.getString("username"),
                                mainObject.getInt("gender"),
                                1,
                                mainObject.getInt("is_mic_on"),
                                mainObject.getString("thumb_profile_picture"),
                                mainObject.getString("profile_picture")
                            )
                            fragment.broadcasters.add(broadCaster)
                        }

                        if(dataObject.has("co_broadcasters")) {
                            val co_broadcastersArray = dataObject.getJSONArray("co_broadcasters")
                            if(co_broadcastersArray.length() > 0){
                                for(x in 0 until co_broadcastersArray.length()){
                                    val coobjetc = co_broadcastersArray.getJSONObject(x)
                                    val broadCaster = BroadCasterModel(
                                        0,
                                        coobjetc.getInt("streamer_id"),
                                        coobjetc.getString("username"),
                                        coobjetc.getInt("gender"),
                                        2,
                                        coobjetc.getInt("is_mic_on"),
                                        coobjetc.getString("thumb_profile_picture"),
                                        coobjetc.getString("profile_picture")
                                    )
                                    fragment.broadcasters.add(broadCaster)
                                }
                            }
                        }

                        // The channel is joined only when the response listed at least one
                        // broadcaster. The channel name comes from the fragment, and the logged-in
                        // userId is the uid.
                        if(fragment.broadcasters.size > 0) {
                            val channelName = fragment.channelName
                            val activity = fragment.baseActivity!!
                            // The !! throws if loginResponse or its userId is null, and that ends
                            // run before joining.
                            val userId = fragment.loginResponse?.userId!!
                            var token: String? = fragment.getString(R.string.agora_access_token)
                            // An empty or placeholder token means the channel is joined without one
                            if (TextUtils.isEmpty(token) || TextUtils.equals(token, "#YOUR ACCESS TOKEN#")) {
                                token = null
                            }
                            activity.getRtcEngine().joinChannel(token, channelName, "", userId)
                        }

                        // This uses the same count-panel rule as branch 4: visible for 0 or 1
                        // broadcasters, hidden for 2 or more.
                        if(fragment.broadcasters.size > 1) {
                            fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility = View.GONE
                        } else {
                            fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility = View.VISIBLE
                        }
                        fragment.updateRequestIconVisibility()
                    }
                    // The notice is shown on every success, even without "data". The posted
                    // runnable runs 15000 ms later on the thread that created this Handler.
                    fragment.requireView().findViewById<AppCompatTextView>(R.id.joinUserAttention).visibility = View.VISIBLE
                    Handler().postDelayed(HideJoinAttentionRunnable(fragment),15000)
                } else {
                    // A failed join shows the server message. Only the pager activity can end the
                    // stream here.
                    Toast.makeText(fragment.activity!!,(response as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                    if(fragment.activity is VideoStreamViewPagerVerticalActivity)
                        (fragment.activity as VideoStreamViewPagerVerticalActivity).finishStreamStatus()
                }
            }
            // Only failures are reported. Success is silent.
            6->{
                if(status != 1)
                    Toast.makeText(fragment.activity!!,(response as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
            }
            // Loads the stream report reasons and opens the report sheet. Failure shows the
            // message.
            7->{
                if(status == 1) {
                    if((response as JSONObject).has("data")) {
                        (response as JSONObject).getJSONArray("data")
                        // "data" must be an array here, unlike the object in other branches.
                        val items = Gson().fromJson<ArrayList<ReportReasonsModel>>((response as JSONObject).getJSONArray("data").toString(), ReportReasonsListType().type)
                        if (items.isNotEmpty()) {
                            // The list is replaced only by a non-empty result, so an empty array
                            // keeps the old reasons and opens no sheet.
                            fragment.reportReasons.clear()
                            fragment.reportReasons.addAll(items)
                            if(fragment.reportReasons.size > 0){
                                // The sheet gets the fragment's reason list together with the
                                // current streamingId and channelName.
                                val orderdialog = ReportReasonsSheet(fragment, fragment.activity!!, R.style.AppBottomSheetDialogTheme, fragment.reportReasons, fragment.streamingId, fragment.channelName)
                                orderdialog.setCancelable(true)
                                orderdialog.show()
                            }
                        }
                    }
                } else {
                    Toast.makeText(fragment.activity!!,(response as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                }
            }
            // Loads the reasons for reporting a user and opens the sheet for
            // fragment.reportUserId. Failures are ignored.
            8->{
                if(status == 1) {
                    if((response as JSONObject).has("data")) {
                        (response as JSONObject).getJSONArray("data")
                        val items = Gson().fromJson<ArrayList<ReportUserReasonsModel>>((response as JSONObject).getJSONArray("data").toString(), ReportUserReasonsListType().type)
                        if (items.isNotEmpty()) {
                            fragment.reportUserReasons.clear()
                            fragment.reportUserReasons.addAll(items)
                            // The sheet opens only when a target user is set. A blank reportUserId
                            // still refreshes the stored reasons.
                            if(fragment.reportUserId != ""){
                                val userId = fragment.reportUserId

                                val orderdialog = ReportUserAdapter(fragment, userId, fragment.activity!!, R.style.AppBottomSheetDialogTheme, fragment.reportUserReasons, userId!!)
                                orderdialog.setCancelable(true)
                                orderdialog.show()
                            }
                        }
                    }
                }
            }
            // Only failures are reported. Success is silent.
            9->{
                if(status != 1)
                    Toast.makeText(fragment.activity!!,(response as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
            }
            // Refreshes the broadcaster list, the count panel and the request icon, as branch 4
            // does, but leaves audio and the channel alone.
            10->{
                if(status == 1) {
                    if((response as JSONObject).has("data")) {
                        val dataObject = (response as JSONObject).getJSONObject("data")
                        fragment.broadcasters.clear()
                        if(dataObject.has("main_broadcaster")) {
                            val mainObject = dataObject.getJSONObject("main_broadcaster")
                            val broadCaster = BroadCasterModel(
                                0,
                                mainObject.getInt("streamer_id"),
                                mainObject.getString("username"),
                                mainObject.getInt("gender"),
                                1,
                                mainObject.getInt("is_mic_on"),
                                mainObject.getString("thumb_profile_picture"),
                                mainObject.getString("profile_picture")
                            )
                            fragment.broadcasters.add(broadCaster)
                        }

                        if(dataObject.has("co_broadcasters")) {
                            val co_broadcastersArray = dataObject.getJSONArray("co_broadcasters")
                            if(co_broadcastersArray.length() > 0){
                                for(x in 0 until co_broadcastersArray.length()){
                                    val coobjetc = co_broadcastersArray.getJSONObject(x)
                                    val broadCaster = BroadCasterModel(
                                        0,
                                        coobjetc.getInt("streamer_id"),
                                        coobjetc.getString("username"),
                                        coobjetc.getInt("gender"),
                                        2,
                                        coobjetc.getInt("is_mic_on"),
                                        coobjetc.getString("thumb_profile_picture"),
                                        coobjetc.getString("profile_picture")
                                    )
                                    fragment.broadcasters.add(broadCaster)
                                }
                            }
                        }

                        if(fragment.broadcasters.size > 1) {
                            fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility = View.GONE
                        } else {
                            fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility = View.VISIBLE
                        }

                        fragment.updateRequestIconVisibility()
                    }
                }
            }
            // Does the same work as branch 10: rebuild the list, then update the count panel and
            // the request icon.
            11->{
                if(status == 1) {
                    if((response as JSONObject).has("data")) {
                        val dataObject = (response as JSONObject).getJSONObject("data")
                        fragment.broadcasters.clear()
                        if(dataObject.has("main_broadcaster")) {
                            val mainObject = dataObject.getJSONObject("main_broadcaster")
                            val broadCaster = BroadCasterModel(
                                0,
                                mainObject.getInt("streamer_id"),
                                mainObject.getString("username"),
                                mainObject.getInt("gender"),
                                1,
                                mainObject.getInt("is_mic_on"),
                                mainObject.getString("thumb_profile_picture"),
                                mainObject.getString("profile_picture")
                            )
                            fragment.broadcasters.add(broadCaster)
                        }

                        if(dataObject.has("co_broadcasters")) {
                            val co_broadcastersArray = dataObject.getJSONArray("co_broadcasters")
                            if(co_broadcastersArray.length() > 0){
                                for(x in 0 until co_broadcastersArray.length()){
                                    val coobjetc = co_broadcastersArray.getJSONObject(x)
                                    val broadCaster = BroadCasterModel(
                                        0,
                                        coobjetc.getInt("streamer_id"),
                                        coobjetc.getString("username"),
                                        coobjetc.getInt("gender"),
                                        2,
                                        coobjetc.getInt("is_mic_on"),
                                        coobjetc.getString("thumb_profile_picture"),
                                        coobjetc.getString("profile_picture")
                                    )
                                    fragment.broadcasters.add(broadCaster)
                                }
                            }
                        }

                        if(fragment.broadcasters.size > 1) {
                            fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility = View.GONE
                        } else {
                            fragment.requireView().findViewById<ConstraintLayout>(R.id.mainCounts).visibility = View.VISIBLE
                        }

                        fragment.updateRequestIconVisibility()
                    }
                }
            }
            // On success, shows the streamer profile sheet. Failure is ignored.
            12->{
                if(status == 1) {
                    // "data" is read as one object and parsed into a StreamerProfileModel, and
                    // that same object is passed to the sheet twice.
                    val items = Gson().fromJson<StreamerProfileModel>((response as JSONObject).getJSONObject("data").toString(), StreamerProfileListType().type)
                    val orderdialog = StreamerSheetCallbacks(fragment,items, fragment.activity!!, R.style.AppBottomSheetDialogTheme, items)
                    orderdialog.setCancelable(true)
                    orderdialog.show()
                }
            }
            // Handles the answer to an invitation. On success the running invite countdown started
            // in branch 17 is cancelled, and the request panel is hidden.
            13->{
                if(status == 1) {
                    fragment.countDownTimer?.cancel()
                    // joinBroadcasting runs only when streamingMode is 2. In other modes the
                    // invitation is closed without joining.
                    if(fragment.streamingMode == 2) {
                        fragment.joinBroadcasting(fragment.streamingId, fragment.channelName)
                    }
                    fragment.requireView().findViewById<ConstraintLayout>(R.id.mainLayoutRequestArrived).visibility = View.GONE
                } else {
                    // In this branch the response is the plain message text, not JSON.
                    Toast.makeText(fragment.activity!!,(response as String), Toast.LENGTH_SHORT).show()
                }
            }
            // On success the String response is shown and the pager activity finishes the stream.
            // Failure does nothing.
            14->{
                if(status == 1) {
                    Toast.makeText(fragment.activity!!,(response as String), Toast.LENGTH_SHORT).show()
                    if(fragment.activity is VideoStreamViewPagerVerticalActivity)
                        (fragment.activity as VideoStreamViewPagerVerticalActivity).finishStreamStatus()
                }
            }
            // On success, reports leaving to the pager activity with the current streamingId and
            // channelName. It then sets isLeaveAllowed to false on that activity.
            15 ->{
                if(status == 1){
                    Toast.makeText(fragment.activity!!,(response as JSONObject).getString("message"), Toast.LENGTH_SHORT).show()
                    if(fragment.activity is VideoStreamViewPagerVerticalActivity){
                        (fragment.activity as VideoStreamViewPagerVerticalActivity).sendLeaveBroadcasting(fragment.streamingId, fragment.channelName)
                        (fragment.activity as VideoStreamViewPagerVerticalActivity).isLeaveAllowed = false
                    }
                }
            }

            // Appends a new comment and refreshes the comment list.
            16->{
                if(status == 1){
                    if((response as JSONObject).has("data")) {
                        val dataObject = (response as JSONObject).getJSONObject("data")
                        // The parsed comment is kept as lastComment as well as appended, so later
                        // code can read the newest one without indexing the list.
                        fragment.lastComment = Gson().fromJson<CommentModel>(dataObject.toString(), CommentModelType().type)
                        fragment.commentList.add(fragment.lastComment)
                        // The comment is appended before the refresh is queued, so
                        // CommentListUpdater sees it when it runs.
                        fragment.activity?.runOnUiThread( CommentListUpdater(fragment) )
                    }
                }
            }

            // Shows an incoming invitation with the sender's name in a random color, stores its
            // id, and starts the countdown that branch 13 cancels.
            17->{
                if(status == 1){
                    if((response as JSONObject).has("data")) {
                        fragment.requireView().findViewById<ConstraintLayout>(R.id.mainLayoutRequestArrived).visibility = View.VISIBLE
                        val colors = arrayOf("#FF7143", "#F9ACFF", "#11DB08", "#007AFF")
                        // nextInt(4) returns 0 to 3, so each of the four colors can be picked.
                        val color = colors[Random.nextInt(4)]
                        // The username is HTML-escaped, so markup in the name cannot break the
                        // font tag. trimMargin strips the indentation and the bar before the
                        // message. For example, user Ann with "wants to join" gives <font
                        // color='#11DB08'>Ann</font>, a newline, then " wants to join".
                        // Html.fromHtml renders the newline as a space, so it shows as "Ann  wants
                        // to join".
                        var nameData: String = ("""<font color='$color'>""" + TextUtils.htmlEncode((response as JSONObject).getJSONObject("data").getString("username")) +"""</font>
                                    | """ + (response as JSONObject).getJSONObject("data").getString("message")).trimMargin()
                        fragment.requireView().findViewById<AppCompatTextView>(R.id.nameReuest).text = Html.fromHtml(nameData)
                        // The integer id is stored as a String.
                        fragment.invitationId =(response as JSONObject).getJSONObject("data").getInt("streaming_invitations_id").toString()
                        // The timer runs with 60000 and 1000. It is stored so that branch 13 can
                        // cancel it.
                        fragment.countDownTimer = StreamingInviteTimer(fragment, 60000, 1000).start()
                    }
                }
            }

            // Replaces the saved cards and passes them to the coin purchase dialog if one exists.
            18 ->{
                if(status == 1){
                    if((response as JSONObject).has("data")) {
                        val items = Gson().fromJson<ArrayList<CardDetailResponse>>((response as JSONObject).getJSONArray("data").toString(), CardDetailListType().type)
                        // Cards are cleared before the null check, so a null parse leaves the list
                        // empty and the dialog is not updated.
                        fragment.cards.clear()
                        items?.let {
                            fragment.cards.addAll(it)
                            // The dialog gets the fragment's own list, so later changes to
                            // fragment.cards happen on the list it holds.
                            if(fragment.coinPurchaseDialog != null)
                                fragment.coinPurchaseDialog!!.setCardDetails(fragment.cards)
                        }
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }


}
