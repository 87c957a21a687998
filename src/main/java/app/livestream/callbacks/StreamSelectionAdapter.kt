package app.livestream.callbacks

import android.content.Context
import app.dialog.ReportReasonDialog

class StreamSelectionAdapter(
    val streamingFragment: AudioStreamingFragment,
    context: Context,
    layout: Int,
    reasons: ArrayList<*>,
    selectedPosition: Int,
    key: String
) : ReportReasonDialog(context, layout, reasons, selectedPosition, key) {

    /**
     * Reports always target streamerId. position and text may be null.
     */
    override fun onReasonSelected(position: Int?, text: String?) {
        AudioStreamingFragment.reportStreamerOrUser(streamingFragment, streamingFragment.streamerId, position, text)
    }
}
