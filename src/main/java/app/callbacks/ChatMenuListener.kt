/*
 * Handles the chat popup menu. Report opens ReportUserActivity for the chat user. Block emits a
 * blockUser request on the shared socket. The listener returns true only for these two items, so
 * any other item falls through to other handlers.
 */
package app.callbacks

import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.zennevan.ChatActivity
import com.zennevan.R
import com.zennevan.ReportUserActivity
import org.json.JSONObject

class ChatMenuListener internal constructor(private val activity: ChatActivity) :
    PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val itemId = item.itemId

        return when {
            itemId == R.id.report -> {
                activity.startActivity(
                    Intent(activity, ReportUserActivity::class.java).apply {
                        // The safe call sits before toString(), so a null chatUser or user_id
                        // sends the text "null" rather than leaving the extra out.
                        putExtra("user_id", activity.chatUser?.user_id.toString())
                    }
                )
                true
            }
            item.itemId == R.id.block -> {
                val blockJson = JSONObject().apply {
                    // Uses the same toString() rule as the report branch, so a missing user
                    // produces "null" here too.
                    put("blocked_user_id", activity.chatUser?.user_id.toString())
                    put("is_block", "1")
                }
                BaseActivity.socketManager?.emit("blockUser", "response", blockJson, true, false, activity)
                true
            }
            else -> false
        }
    }
}
