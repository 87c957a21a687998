/*
 * Turns clicks on the leaderboard screen's controls into state changes on a LeaderBoardActivity.
 * The integer type fixed at construction picks the action: 0 goes back, 1 to 3 choose the daily,
 * weekly or monthly range and reload, and 4 to 6 toggle following for the first three ranked
 * users. Each action reads or writes the activity's duration or users fields and calls its
 * fetchLeaderBoard or sendFollowRequest. The activity builds one listener per control, each with
 * its own type.
 */
package com.zennevan

import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

/**
 * type selects the branch in onClick and never changes. target is held as Any but must be a
 * LeaderBoardActivity, since every branch casts it.
 */
internal class ButtonClickListener(val type: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        // The cast runs before the switch, so a target of any other class throws
        // ClassCastException on every click, even for type 0.
        val leaderBoardActivity = target as LeaderBoardActivity

        // Type values outside 0 to 6 reach the else branch and throw.
        when (type) {
            0 -> {
                // Type 0 hands the click to the activity's back handling, the same path the system
                // back key takes.
                leaderBoardActivity.onBackPressed()
            }
            // duration is written before fetchLeaderBoard, which reads it into the request, so the
            // reload uses the new range. The chosen label gets the accent stroke and accent text,
            // and the other two lose their background and turn white, so only one of the three
            // looks selected. Daily maps to "1".
            1 -> {
                (target as LeaderBoardActivity).duration = "1"
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.daily).setBackgroundResource( R.drawable.background_coloraccent_stroke)
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.daily).setTextColor((target as LeaderBoardActivity).resources.getColor(R.color.colorAccent))
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.weekly).background = null
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.weekly).setTextColor((target as LeaderBoardActivity).resources.getColor(R.color.white))
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.monthly).background = null
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.monthly).setTextColor((target as LeaderBoardActivity).resources.getColor(R.color.white))
                (target as LeaderBoardActivity).fetchLeaderBoard()
            }
            // Same steps with weekly as the highlighted label and duration "2".
            2 -> {
                (target as LeaderBoardActivity).duration = "2"
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.weekly).setBackgroundResource( R.drawable.background_coloraccent_stroke)
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.weekly).setTextColor((target as LeaderBoardActivity).resources.getColor(R.color.colorAccent))
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.daily).background = null
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.daily).setTextColor((target as LeaderBoardActivity).resources.getColor(R.color.white))
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.monthly).background = null
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.monthly).setTextColor((target as LeaderBoardActivity).resources.getColor(R.color.white))
                (target as LeaderBoardActivity).fetchLeaderBoard()
            }
            // Same steps with monthly as the highlighted label and duration "3". The three range
            // branches differ only in which view is highlighted and the value sent.
            3 -> {
                (target as LeaderBoardActivity).duration = "3"
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.monthly).setBackgroundResource( R.drawable.background_coloraccent_stroke)
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.monthly).setTextColor((target as LeaderBoardActivity).resources.getColor(R.color.colorAccent))
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.daily).background = null
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.daily).setTextColor((target as LeaderBoardActivity).resources.getColor(R.color.white))
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.weekly).background = null
                (target as LeaderBoardActivity).findViewById<AppCompatTextView>(R.id.weekly).setTextColor((target as LeaderBoardActivity).resources.getColor(R.color.white))
                (target as LeaderBoardActivity).fetchLeaderBoard()
            }
            // Follow toggle for the first podium slot. It indexes users[0], so users must hold at
            // least one entry or this throws IndexOutOfBoundsException.
            4 -> {
                val isFollowing = (target as LeaderBoardActivity).users[0].followStatus
                // Only a status of exactly 1 counts as following; null or any other value takes
                // the follow branch. The model and button change before the request is sent, so
                // the screen updates without waiting for a reply. Example: status 1 becomes 0, the
                // button reads "+ Follow", and sendFollowRequest gets the trimmed id with "0".
                if (isFollowing != null && isFollowing == 1) {
                    (target as LeaderBoardActivity).users[0].followStatus = 0
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followFirst).setBackgroundResource(R.drawable.round_button_white_stroke)
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followFirst).setTextColor((target as LeaderBoardActivity).resources.getColor(R.color.white))
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followFirst).text = "+ Follow"
                    (target as LeaderBoardActivity).sendFollowRequest((target as LeaderBoardActivity).users[0].userId.toString().trim(), "0")
                } else {
                    (target as LeaderBoardActivity).users[0].followStatus = 1
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followFirst).setBackgroundResource(R.drawable.background_color_accent_stroke)
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followFirst).setTextColor((target as LeaderBoardActivity).resources.getColor(R.color.colorAccent))
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followFirst).text = "Following"
                    (target as LeaderBoardActivity).sendFollowRequest((target as LeaderBoardActivity).users[0].userId.toString().trim(), "1")
                }
            }
            // Same toggle for the second slot, using users[1], so at least two users are needed.
            5 -> {
                val isFollowing = (target as LeaderBoardActivity).users[1].followStatus
                if (isFollowing != null && isFollowing == 1) {
                    (target as LeaderBoardActivity).users[1].followStatus = 0
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followSecond).setBackgroundResource(R.drawable.round_button_white_stroke)
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followSecond).setTextColor((target as LeaderBoardActivity).resources.getColor(R.color.white))
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followSecond).text = "+ Follow"
                    (target as LeaderBoardActivity).sendFollowRequest((target as LeaderBoardActivity).users[1].userId.toString().trim(), "0")
                } else {
                    (target as LeaderBoardActivity).users[1].followStatus = 1
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followSecond).setBackgroundResource(R.drawable.background_color_accent_stroke)
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followSecond).setTextColor((target as LeaderBoardActivity).resources.getColor(R.color.colorAccent))
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followSecond).text = "Following"
                    (target as LeaderBoardActivity).sendFollowRequest((target as LeaderBoardActivity).users[1].userId.toString().trim(), "1")
                }
            }
            // Same toggle for the third slot, using users[2], so at least three users are needed.
            6 -> {
                val isFollowing = (target as LeaderBoardActivity).users[2].followStatus
                if (isFollowing != null && isFollowing == 1) {
                    (target as LeaderBoardActivity).users[2].followStatus = 0
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followThird).setBackgroundResource(R.drawable.round_button_white_stroke)
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followThird).setTextColor((target as LeaderBoardActivity).resources.getColor(R.color.white))
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followThird).text = "+ Follow"
                    (target as LeaderBoardActivity).sendFollowRequest((target as LeaderBoardActivity).users[2].userId.toString().trim(), "0")
                } else {
                    (target as LeaderBoardActivity).users[2].followStatus = 1
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followThird).setBackgroundResource(R.drawable.background_color_accent_stroke)
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followThird).setTextColor((target as LeaderBoardActivity).resources.getColor(R.color.colorAccent))
                    (target as LeaderBoardActivity).findViewById<AppCompatButton>(R.id.followThird).text = "Following"
                    (target as LeaderBoardActivity).sendFollowRequest((target as LeaderBoardActivity).users[2].userId.toString().trim(), "1")
                }
            }
            else -> throw NullPointerException()
        }
    }
}
