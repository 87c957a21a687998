/*
 * Turns a choice in the report reason dialog into a report against the streamer of the live audio
 * stream activity.
 */
package app.livestream.callbacks

import android.content.Context
import app.dialog.ReportReasonDialog
import com.zennevan.Model.ReportReasonsModel
import com.zennevan.livestream.ui.LiveAudioStreamActivity

class GiftItemClickListener(
    val activity3: LiveAudioStreamActivity, context: Context,
    anInt: Int, reasonsTypeToken: ArrayList<ReportReasonsModel>,
    i: Int,
    s: String,
) :
    ReportReasonDialog(
        context,
        anInt, reasonsTypeToken,
        i,
        s
    ) {
    /**
     * Forwards the reason key and typed text unchanged, and either may be null. The target is
     * always the activity's streamerId.
     */
    override fun onReasonSelected(reasonKey: Int?, submittedText: String?) {
        LiveAudioStreamActivity.reportTarget(
            activity3,
            activity3.streamerId,
            reasonKey,
            submittedText,
        )
    }
}
