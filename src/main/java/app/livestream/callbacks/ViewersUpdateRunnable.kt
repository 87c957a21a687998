/*
 * Replaces the fragment's viewer list on the UI thread, then refreshes the avatars and the viewer
 * count.
 */
package app.livestream.callbacks

import com.zennevan.Model.LiveStreamViewersModel

class ViewersUpdateRunnable(
    val parentRunnable: ViewersLogRunnable,
    val viewers: ArrayList<LiveStreamViewersModel>
) : Runnable {

    override fun run() {
        // Clearing then adding keeps the same list object; an empty parse leaves it empty.
        parentRunnable.streamingFragment.viewers.clear()
        if (viewers.isNotEmpty()) {
            parentRunnable.streamingFragment.viewers.addAll(viewers)
        }
        val jsonObject = parentRunnable.json.getJSONObject("data")
        // ViewersLogRunnable posts this runnable through runOnUiThread, so these nested
        // runOnUiThread calls execute immediately, updating the avatars before the count.
        parentRunnable.streamingFragment.baseActivity?.runOnUiThread(ViewerAvatarsUpdater(parentRunnable.streamingFragment, jsonObject))
        if (parentRunnable.json.has("data")) {
            parentRunnable.streamingFragment.baseActivity?.runOnUiThread(ViewersCountUpdater2(parentRunnable.streamingFragment, parentRunnable.json))
        }
    }
}
