package com.app

import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import app.callbacks.BaseActivity
import com.zennevan.ProfileDetailActivity
import com.zennevan.R
import com.zennevan.ReportUserActivity
import org.json.JSONObject

/**
 * The report/block menu of ProfileDetailActivity: report opens ReportUserActivity for the shown
 * user, block sends blockUser (the reply shows as a toast on the activity).
 */
class ReportBlockMenuListener(private val activity: ProfileDetailActivity) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.report -> {
                activity.startActivity(
                    Intent(activity, ReportUserActivity::class.java).putExtra("user_id", activity.otherUserId)
                )
                true
            }
            R.id.block -> {
                val blockJson = JSONObject()
                blockJson.put("blocked_user_id", activity.otherUserId)
                blockJson.put("is_block", "1")
                BaseActivity.socketManager?.emit("blockUser", "response", blockJson, true, false, activity)
                true
            }
            else -> false
        }
    }
}
