package app.broadcasters

import android.content.Context
import app.dialog.ReportReasonDialog

class ReportReasonsSheet(
    val fragment: SingleLiveStreamFragment,
    context: Context,
    themeResId: Int,
    reasons: ArrayList<String?>,
    selectedPosition: Int,
    title: String?
) : ReportReasonDialog(context, themeResId, reasons, selectedPosition, title) {
    /**
     * When a reason is picked, the report goes against the fragment's current reportTargetId, so
     * that id must be set before this sheet is shown.
     */
    override fun onReasonSelected(reasonData: Int?, reason: String?) {
        SingleLiveStreamFragment.reportStreamerOrUser(
            fragment,
            fragment.reportTargetId,
            reasonData,
            reason
        )
    }
}
