/*
 * Report-reason dialog for the video stream screen. When a reason is picked, it sends a report
 * through the activity against the streamer id, not against the targetId given to the dialog.
 */
package app.livestream.callbacks

import android.content.Context
import app.dialog.ReportReasonDialog
import com.zennevan.Model.ReportReasonsModel
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import java.util.ArrayList

class VideoStreamCallback(
    private val activity2: LiveVideoStreamActivity,
    context: Context,
    type: Int,
    reasonList: ArrayList<ReportReasonsModel>,
    targetId: Int,
    targetType: String
) : ReportReasonDialog(context, type, reasonList, targetId, targetType) {

    override fun onReasonSelected(reasonId: Int?, reason: String?) {
        val userId: String = activity2.streamerId
        LiveVideoStreamActivity.sendReport(activity2, userId, reasonId, reason)
    }
}
