package app.broadcasters

import android.content.Context
import app.dialog.ReportReasonDialog
import com.zennevan.Model.ReportReasonsModel

class ReportReasonsSheet(
    val fragment: SingleLiveStreamFragment,
    context: Context,
    themeResId: Int,
    reasons: ArrayList<ReportReasonsModel>,
    selectedPosition: Int,
    title: String
) : ReportReasonDialog(context, themeResId, reasons, selectedPosition, title) {
    /**
     * When a reason is picked, the report goes against the fragment's current reportUserId, so
     * that id must be set before this sheet is shown.
     */
    override fun onReasonSelected(reasonData: Int?, reason: String?) {
        SingleLiveStreamFragment.reportStreamerOrUser(
            fragment,
            fragment.reportUserId,
            reasonData,
            reason
        )
    }
}
