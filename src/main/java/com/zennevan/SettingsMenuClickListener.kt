/*
 * Routes every click on the settings screen through one listener class, choosing the action from
 * the item number it was built with. Most numbers start another activity at once, and 2 behaves
 * like the back button. Items 4, 5 and 6 instead set exactly one of the activity's policy flags
 * and ask the server for the policy URLs, so the page opens only later, when SettingsActivity
 * handles the reply. A number outside 0 to 10 matches no branch, and the click does nothing.
 */
package com.zennevan

import android.content.Intent
import android.view.View

 // Handles a click on one settings entry; item selects which entry was clicked.
 class SettingsMenuClickListener(private val item:Int,private val activity: SettingsActivity): View.OnClickListener{
     override fun onClick(v: View?) {
         // These numbers must match the ones passed in SettingsActivity.onCreate; changing one
         // side alone silently rewires or disables that row.
         when(item){
             2 -> activity.onBackPressed()
             3 -> {
                 val profileIntent = Intent(activity, EditProfileActivity::class.java)
                 activity.startActivity(profileIntent)
             }
             4 -> {
                 // All three flags are written so that a flag left over from an earlier click
                 // cannot win the check in the reply handler, which tests privacy before terms.
                 activity.isPrivacyPolicy = false
                 activity.isTermsOfUse = true
                 activity.isCommunityGuidelines = false
                 SettingsActivity.fetchPolicyUrls(activity)

             }
             5 -> {
                 activity.isPrivacyPolicy = true
                 activity.isTermsOfUse = false
                 activity.isCommunityGuidelines = false
                 SettingsActivity.fetchPolicyUrls(activity)
             }

             6 -> {
                 activity.isPrivacyPolicy = false
                 activity.isTermsOfUse = false
                 activity.isCommunityGuidelines = true
                 SettingsActivity.fetchPolicyUrls(activity)
             }
             7 -> {
                 val interestIntent = Intent(activity, InterestActivity::class.java)
                 // Sets the isFromSettings extra to true for InterestActivity.
                 interestIntent.putExtra("isFromSettings", true)
                 activity.startActivity(interestIntent)
             }
             8 -> {
                 val contactIntent = Intent(activity, ContactUsActivity::class.java)
                 activity.startActivity(contactIntent)
             }
             9 -> {
                 val inviteIntent = Intent(activity, InviteActivity::class.java)
                 activity.startActivity(inviteIntent)
             }
             10 -> {
                 val accountIntent = Intent(activity, ConnectedAccountsActivity::class.java)
                 activity.startActivity(accountIntent)
             }
             // Item 0 is the change-password row, which SettingsResultRunnable shows only for
             // profiles whose signUpWith is 1.
             0 -> {
                 val passwordIntent = Intent(activity, ChangePasswordActivity::class.java)
                 activity.startActivity(passwordIntent)
             }
             1 -> {
                 val blockedIntent = Intent(activity, BlockedUserActivity::class.java)
                 activity.startActivity(blockedIntent)
             }
         }
     }
 }
