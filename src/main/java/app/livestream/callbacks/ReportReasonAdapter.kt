/*
 * Report-reason bottom sheet for AudioStreamingFragment that hands the reported user id, the
 * chosen reason id and any free text (either of the last two may be null) to the static
 * reportStreamerOrUser.
 */
package app.livestream.callbacks

import android.content.Context
import app.dialog.BaseReportSheet
import com.zennevan.Model.ReportUserReasonsModel

class ReportReasonAdapter(val streamFragment: AudioStreamingFragment, userId: String, context: Context, themeId: Int, reasons: ArrayList<ReportUserReasonsModel>, selected: String) : BaseReportSheet(context, themeId, reasons, selected)
{
    override fun submitReport(reportedUserId: String, ReasonId: Int?, ReportString: String?) {
        AudioStreamingFragment.reportStreamerOrUser(streamFragment, reportedUserId, ReasonId, ReportString)
    }
}
