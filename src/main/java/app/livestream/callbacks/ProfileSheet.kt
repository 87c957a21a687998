/*
 * Profile bottom sheet for a live video stream that hands follow, block and report actions to the
 * stream activity and opens a chat sheet for messaging.
 */
package app.livestream.callbacks

import android.content.Context
import app.callbacks.BaseActivity
import app.dialog.BaseProfileSheet
import com.zennevan.Model.StreamerProfileModel
import com.zennevan.R
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import org.json.JSONObject

class ProfileSheet(
	private val activity: LiveVideoStreamActivity,
	streamerProfile: StreamerProfileModel,
	context: Context,
	theme: Int,
	streamerProfileModel: StreamerProfileModel
) :
	BaseProfileSheet(context, theme, streamerProfileModel) {
	/**
	 * The block action calls deleteUserProfile on the activity, which sends blockUser for that
	 * user id.
	 */
	override fun block(userId: String) {
		activity.deleteUserProfile(userId)
	}

	override fun setFollowStatus(followed_user_id: String, followStatus: String) {
		activity.followUnfollowUser(followed_user_id, followStatus)
	}

	override fun report(userId: String) {
		// The reported id and the streamer-report flag are stored before getReportStreamingReasons
		// is emitted with an empty body, so both are already set when a reply is handled.
		activity.reportUserId = userId
		activity.isStreamerReport = true
		BaseActivity.socketManager?.emit(
			"getReportStreamingReasons",
			"response",
			JSONObject(),
			true,
			false,
			activity
		)
	}

	override fun sendMessage(
		streamerThumbImage: String,
		streamerName: String,
		userId: String
	) {
		// The streamer's thumb, name and id fill both the recipient fields and the base sheet's
		// image, identity and user id.
		val sheet =
			ChatMessageSheet(
				activity, streamerThumbImage, streamerName, userId,
				activity, R.style.BottomSheetDialogStyle,
				streamerThumbImage, streamerName, userId
			)
		// Lets the sheet be dismissed with the back key.
		sheet.setCancelable(true)
		sheet.show()
	}
}
