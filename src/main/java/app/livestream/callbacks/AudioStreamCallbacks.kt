/*
 * Routes the actions of a profile sheet to a LiveAudioStreamActivity. Block and follow go straight
 * to activity methods. Reporting records the target on the activity, then requests report reasons
 * over the socket. Messaging opens a MessageSender bottom sheet.
 */
package app.livestream.callbacks

import android.content.Context
import app.callbacks.BaseActivity
import app.dialog.BaseProfileSheet
import com.zennevan.Model.StreamerProfileModel
import com.zennevan.R
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import org.json.JSONObject

class AudioStreamCallbacks  (val activity: LiveAudioStreamActivity,
                             streamerData: StreamerProfileModel, context: Context,
                             themeResId: Int,  loggedInUsrId:StreamerProfileModel
): BaseProfileSheet(context,        themeResId, loggedInUsrId,){
    override fun block(userId: String) {
        activity.blockUser(userId)
    }

    override fun setFollowStatus(followedUserId: String, followStatus: String) {
        activity.followUnfollowUser(followedUserId, followStatus)
    }

    override fun report(userId: String) {

        activity.apply {

            // Both fields are set before the emit, so the activity already holds the report target
            // while the reasons are requested.
            reportedUserId = userId
            isReportingStreamer = true

            val jsonObject = JSONObject()
            // This uses the socket shared on BaseActivity. If it is null, nothing is sent, but the
            // two fields stay set.
            BaseActivity.socketManager?.emit("getReportStreamingReasons", "response", jsonObject, true, false, activity)
        }
    }

    override fun sendMessage(streamerThumbImage: String, streamerName: String, userId: String) {
        // The thumbnail, name and user id each appear twice in the arguments, as does the
        // activity.
        val acceptMessageBottomSheet = MessageSender(
                activity,
                streamerThumbImage,
                streamerName,
                userId,activity,
                R.style.BottomSheetDialogStyle,streamerThumbImage,streamerName,userId)
        acceptMessageBottomSheet.setCancelable(true)
        acceptMessageBottomSheet.show()

    }

}
