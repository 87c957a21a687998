package app.livestream.callbacks

import android.content.Context
import app.dialog.BaseReportSheet
import com.zennevan.livestream.ui.LiveAudioStreamActivity

class ReportUserCallback(
    val activity: LiveAudioStreamActivity,
    sendingText: String,
    context: Context,
    anInt: Int,
    reasonsTypeToken: ArrayList<Any?>,
    s: String,
) :
    BaseReportSheet(context, anInt, reasonsTypeToken, s) {
    /**
     * Reports the user id given by the sheet, not the streamer, with a reason and text that may be
     * null.
     */
    override fun onUserReported(
        reportedUserId: String,
        reasonKey: Int?,
        submittedText: String?,
    ) {
        LiveAudioStreamActivity.reportTarget(
            activity,
            reportedUserId,
            reasonKey,
            submittedText,
        )
    }
}
