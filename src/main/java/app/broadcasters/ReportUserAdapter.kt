package app.broadcasters

import android.content.Context
import app.dialog.BaseReportSheet
import com.zennevan.Model.ReportUserReasonsModel

/**
 * Report-reason sheet for a user of a SingleLiveStreamFragment stream; the picked reason is
 * reported for the user the sheet was opened for.
 */
class ReportUserAdapter(val streamFragment: SingleLiveStreamFragment, userId: String?, context: Context, themeId: Int, reasons: ArrayList<ReportUserReasonsModel>, selected: String) : BaseReportSheet(context, themeId, reasons, selected) {
    override fun submitReport(targetId: String, reasonId: Int?, reasonText: String?) {
        SingleLiveStreamFragment.reportStreamerOrUser(streamFragment, targetId, reasonId, reasonText)
    }
}
