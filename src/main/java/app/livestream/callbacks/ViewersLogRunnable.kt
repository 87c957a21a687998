/*
 * Parses the viewer list from a socket message and hands it to the UI thread for the fragment to
 * display.
 */
package app.livestream.callbacks

import android.util.Log
import app.util2.TextHelper
import com.google.gson.Gson
import com.zennevan.Model.LiveStreamViewersModel
import org.json.JSONObject

class ViewersLogRunnable(
    val streamingFragment: AudioStreamingFragment,
    val state: Int,
    val message: String,
    val json: JSONObject
) : Runnable {

    override fun run() {
        if (state == 1) {
            Log.d("LEFT == ", message)
            val collectionType = ViewersTypeToken().type
            // Only state 1 does any work: the data.viewers array is extracted as a string and
            // parsed into an ArrayList. This runnable is passed along so the update can reach the
            // fragment and the json.
            val viewers = Gson().fromJson<Any>(
                TextHelper.getNestedJsonArrayString(json, "data", "viewers"),
                collectionType
            ) as ArrayList<LiveStreamViewersModel>
            streamingFragment.baseActivity?.runOnUiThread(ViewersUpdateRunnable(this, viewers))
        }
    }
}
