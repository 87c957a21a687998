/*
 * Report-reason dialog that turns the user's pick into a report against the fragment's current
 * streamer.
 */
package app.livestream.callbacks

import android.content.Context
import app.dialog.ReportReasonDialog
import com.zennevan.Model.ReportReasonsModel

class StreamSelectionAdapter(
    val streamingFragment: AudioStreamingFragment,
    context: Context,
    layout: Int,
    reasons: ArrayList<ReportReasonsModel>,
    selectedPosition: Int,
    key: String
) : ReportReasonDialog(context, layout, reasons, selectedPosition, key) {

    /**
     * Position and text are passed through unchanged, nulls included, together with streamerId.
     */
    override fun onReasonSelected(position: Int?, text: String?) {
        AudioStreamingFragment.reportStreamerOrUser(streamingFragment, streamingFragment.streamerId, position, text)
    }
}
