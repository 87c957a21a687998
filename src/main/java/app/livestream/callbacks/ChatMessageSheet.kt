/*
 * Chat bottom sheet that, on submit, puts the receiver id and message text into a JSON object and
 * emits it as sendMessage over the shared socket manager, passing the stream activity along; JSON
 * errors are only printed.
 */
package app.livestream.callbacks

import app.callbacks.BaseActivity
import app.dialog.BaseChatSheet
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import org.json.JSONObject

class ChatMessageSheet(
	private val streamActivity: LiveVideoStreamActivity,
	recipientThumbImage: String?,
	recipientName: String?,
	recipientId: String?,
	sendingActivity: BaseActivity,
	theme: Int,
	recipientImage: String,
	recipientIdentity: String,
	streamingUserId: String
) : BaseChatSheet(sendingActivity, theme, recipientImage, recipientIdentity, streamingUserId) {
	override fun onMessageSubmitted(userId: String, comment: String) {
		val params = JSONObject()
		try {
			params.put("receiver_id", userId)
			params.put("message", comment)
			BaseActivity.socketManager?.emit("sendMessage", "response", params, true, true, streamActivity)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
}
