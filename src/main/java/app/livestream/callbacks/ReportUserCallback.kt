/*
 * Reports a user picked in the report sheet through the same LiveAudioStreamActivity.reportTarget
 * call used for reporting the streamer.
 */
package app.livestream.callbacks

import android.content.Context
import app.dialog.BaseReportSheet
import com.zennevan.Model.ReportUserReasonsModel
import com.zennevan.livestream.ui.LiveAudioStreamActivity

class ReportUserCallback(
    val streamActivity: LiveAudioStreamActivity,
    sendingText: String,
    context: Context,
    anInt: Int,
    reasonsTypeToken: ArrayList<ReportUserReasonsModel>,
    s: String,
) :
    BaseReportSheet(context, anInt, reasonsTypeToken, s) {
    override fun submitReport(
        reportedUserId: String,
        reasonKey: Int?,
        submittedText: String?,
    ) {
        // The target here is the reportedUserId supplied by the sheet, not the activity's
        // streamerId. The reason key and text pass through as given, possibly null.
        LiveAudioStreamActivity.reportTarget(
            streamActivity,
            reportedUserId,
            reasonKey,
            submittedText,
        )
    }
}
