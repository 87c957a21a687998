/*
 * Turns the action code given to each profile view in ProfileDetailActivity.onCreate into a click
 * response: going back, opening a social-link dialog, toggling follow, or showing the report/block
 * menu. The social and follow actions do nothing until the profile has loaded into userDetail.
 */
package com.zennevan

import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.app.ReportBlockMenuListener

class ProfileDetailClickHandler(private val action: Int, private val activity: ProfileDetailActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> activity.onBackPressed()
            // The dialog type codes are 1 for Facebook, 3 for Instagram and 2 for Twitter, so they
            // differ from the action codes 2 and 3.
            1 -> if (activity.userDetail != null && activity.userDetail!!.facebookAccountName.toString().trim() != "null") {
                ProfileDetailActivity.showSocialLinkDialog(activity, "1", activity.userDetail?.facebookAccountName.toString().trim())
            }
            2 -> if (activity.userDetail != null && activity.userDetail!!.instagramAcoountName.toString().trim() != "null") {
                ProfileDetailActivity.showSocialLinkDialog(activity, "3", activity.userDetail?.instagramAcoountName.toString().trim())
            }
            3 -> if (activity.userDetail != null && activity.userDetail!!.twitterAcoountName.toString().trim() != "null") {
                ProfileDetailActivity.showSocialLinkDialog(activity, "2", activity.userDetail?.twitterAcoountName.toString().trim())
            }
            4 -> if (activity.userDetail != null) {
                // Mirrors the button state drawn by the activity: when already following it sends
                // 0 to unfollow, otherwise 1 to follow.
                if (activity.userDetail!!.followStatus == null || activity.userDetail!!.followStatus != 0) {
                    ProfileDetailActivity.sendFollowRequest(activity, activity.otherUserId, "0")
                } else {
                    ProfileDetailActivity.sendFollowRequest(activity, activity.otherUserId, "1")
                }
            }
            5 -> {
                // view must be non-null here, because the popup anchors to the tapped view.
                val popupMenu = PopupMenu(activity, view!!)
                popupMenu.menuInflater.inflate(R.menu.popup_menu_report_block, popupMenu.menu)
                popupMenu.setOnMenuItemClickListener(ReportBlockMenuListener(activity))
                popupMenu.show()
            }
            else -> {
            }
        }
    }
}
