/*
 * One click listener serves the stream screen's controls, and the actionId chosen at construction
 * decides what a click does on an AudioStreamingFragment. Actions send a like over the socket, go
 * back, open a streamer profile, or show the comment sheet or the viewer list dialog. Any actionId
 * outside 0 to 8 throws NullPointerException.
 */
package app.livestream.callbacks

import android.view.View
import app.dialog.ViewerListDialog
import com.zennevan.R
import org.json.JSONObject

class StreamClickListener(val actionId: Int, val context: Any) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (actionId) {
            0 -> {
                val params = JSONObject()
                // The empty-string prefix turns streamingId into text; the like is emitted only if
                // socketManager is set.
                params.put("streaming_id", "" + (context as AudioStreamingFragment).streamingId)
                params.put("streaming_channel_name", context.channelName)
                val socketManager = context.socketManager
                socketManager?.emit("likeStreaming", "response", params, false, false, context)
            }
            1 -> {
                val activity = (context as AudioStreamingFragment).baseActivity
                activity?.onBackPressed()
            }
            2 -> {
                val fragment = context as AudioStreamingFragment
                // Skips the profile lookup when streamerId is empty.
                if (fragment.streamerId != "") {
                    AudioStreamingFragment.getStreamerProfile(fragment, fragment.streamerId)
                }
            }
            // Actions 3 to 6 map to broadcaster slots 0 to 3, and each checks the list size first;
            // with two broadcasters, action 4 opens broadcasters[1] and actions 5 and 6 do
            // nothing.
            3 -> {
                val fragment = context as AudioStreamingFragment
                if (fragment.broadcasters.size > 0) {
                    AudioStreamingFragment.getStreamerProfile(fragment, fragment.broadcasters[0].streamer_id.toString())
                }
            }
            4 -> {
                val fragment = context as AudioStreamingFragment
                val viewers = fragment.broadcasters
                if (viewers.size > 1) {
                    AudioStreamingFragment.getStreamerProfile(fragment, fragment.broadcasters[1].streamer_id.toString())
                }
            }
            5 -> {
                val fragment = context as AudioStreamingFragment
                if (fragment.broadcasters.size > 2) {
                    AudioStreamingFragment.getStreamerProfile(fragment, fragment.broadcasters[2].streamer_id.toString())
                }
            }
            6 -> {
                val fragment = context as AudioStreamingFragment
                if (fragment.broadcasters.size > 3) {
                    AudioStreamingFragment.getStreamerProfile(fragment, fragment.broadcasters[3].streamer_id.toString())
                }
            }
            7 -> {
                val fragment = context as AudioStreamingFragment
                // The bottom sheet receives both the fragment and its activity; baseActivity must
                // be non-null here.
                val bottomSheet =
                    CommentSender2(fragment, fragment.baseActivity!!, R.style.BottomSheetDialogStyle)
                bottomSheet.setCancelable(true)
                bottomSheet.show()
            }
            8 -> {
                val fragment = context as AudioStreamingFragment
                val mainActivity = fragment.baseActivity
                // Storing the dialog in liveStreamMonitor keeps a reference on the fragment; it is
                // built from the current viewers list, streamerId and isRequestMode.
                fragment.liveStreamMonitor =
                    ViewerListDialog(
                        mainActivity!!,
                        R.style.AppBottomSheetDialogTheme,
                        fragment.viewers,
                        fragment.streamerId,
                        fragment.isRequestMode,
                        fragment
                    )
                fragment.liveStreamMonitor!!.setCancelable(true)
                fragment.liveStreamMonitor!!.show()
            }
            else -> throw NullPointerException()
        }
    }
}
