/*
 * Applies a parsed viewer list to the activity and then refreshes the avatar and viewer-count
 * views.
 */
package com.zennevan.livestream.ui

import app.livestream.callbacks.ViewerAvatarUpdater2
import app.livestream.callbacks.ViewersCountUpdater3
import com.zennevan.Model.LiveStreamViewersModel

class ViewersListUpdateRunnable(
    private val outer: ViewersUpdateRunnable,
    private val list: ArrayList<LiveStreamViewersModel>
) : Runnable {
    override fun run() {
        // The list is cleared and refilled rather than merged, so an empty list leaves no viewers.
        outer.activity.viewers.clear()
        if (!list.isEmpty()) {
            outer.activity.viewers.addAll(list)
        }

        val dataObject = outer.json.getJSONObject("data")
        val viewAvatarUpdater = ViewerAvatarUpdater2(
            outer.activity,
            dataObject
        )

        // This Runnable is already posted with runOnUiThread, so this call and the one below run
        // at once, in order.
        outer.activity.runOnUiThread(viewAvatarUpdater)

        if (outer.json.has("data")) {
            val updateViewersCount = ViewersCountUpdater3(
                outer.activity,
                outer.json
            )

            outer.activity.runOnUiThread(updateViewersCount)
        }
    }
}
