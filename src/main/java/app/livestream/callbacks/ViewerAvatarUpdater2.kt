/*
 * Refreshes the row of up to five viewer avatars and the overflow badge in the video stream
 * screen. The avatars come from the activity's viewers list, and the payload is read only for
 * no_of_viewers. The list fills the slots from the right: n viewers use the last n of viewer1 to
 * viewer5 and hide the rest, with viewers[0] in the leftmost shown slot. Each shown slot gets a
 * gender-based placeholder before its picture URI. The overlay and count label are hidden in every
 * branch and shown again only when the viewer count exceeds five.
 */
package app.livestream.callbacks

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.R
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import org.json.JSONObject

/**
 * Holds the screen whose views and viewers list are read on each run, and the payload that
 * supplies only the total viewer count.
 */
class ViewerAvatarUpdater2(
    private val activity: LiveVideoStreamActivity,
    private val data: JSONObject
) : Runnable {

    /**
     * Changes views directly, so it has to run on the main thread. act.viewers is read as it
     * stands when the runnable runs, not when it was built.
     */
    override fun run() {
        val act = activity

        // findViewById returns null when a view is absent from the current layout, so if any of
        // these seven views is missing the whole run does nothing, the count step included. This
        // check lets the branches below use the views without their own null guards.
        if (
            act.findViewById<SimpleDraweeView>(
                R.id.viewer1
            ) != null
            && act.findViewById<SimpleDraweeView>(
                R.id.viewer2
            ) != null &&
            act.findViewById<SimpleDraweeView>(
                R.id.viewer3
            ) != null &&
            act.findViewById<SimpleDraweeView>(
                R.id.viewer4
            ) != null &&
            act.findViewById<SimpleDraweeView>(
                R.id.viewer5
            ) != null
            && act.findViewById<ImageView>(
                R.id.backgroundLastViewer
            ) != null
            && act.findViewById<TextView>(
                R.id.viewerCount
            ) != null
        ) {

            /*
             * Set Viewers
             * */
            if (act.viewers.size == 5) {

                // Five viewers fill every slot, with viewers[0] to viewers[4] going to viewer1 to
                // viewer5 in order. These lookups use ImageView only to set visibility, which
                // works because a SimpleDraweeView is an ImageView. A list longer than five
                // matches no branch, so the slots keep what the last run set and only the count
                // step below runs.
                act.findViewById<ImageView>(
                    R.id.viewer1
                ).visibility = View.VISIBLE
                act.findViewById<ImageView>(
                    R.id.viewer2
                ).visibility = View.VISIBLE
                act.findViewById<ImageView>(
                    R.id.viewer3
                ).visibility = View.VISIBLE
                act.findViewById<ImageView>(
                    R.id.viewer4
                ).visibility = View.VISIBLE
                act.findViewById<ImageView>(
                    R.id.viewer5
                ).visibility = View.VISIBLE
                // The backgroundLastViewer image and the count label are hidden in every branch,
                // size 0 included. The count step at the end shows them again when needed, so the
                // badge never lingers from a previous run.
                act.findViewById<ImageView>(
                    R.id.backgroundLastViewer
                ).visibility = View.GONE
                act.findViewById<TextView>(
                    R.id.viewerCount
                ).visibility = View.GONE

                // Default avatar drawable depends on the viewer's gender
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer1
                )
                    .hierarchy
                    .setPlaceholderImage(
                        if (act.viewers[0].gender != null && act.viewers[0].gender == 0) {
                            // Only a gender of exactly 0 picks the pink thumb; null or any other
                            // value gets the boy thumb.
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                // The same gender rule repeats for each slot, using that slot's viewer, here
                // viewers[1] for viewer2.
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer2
                )
                    .hierarchy
                    .setPlaceholderImage(
                        if (act.viewers[1].gender != null && act.viewers[1].gender == 0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                // In this branch the slot number minus one is the list index, so viewer3 follows
                // viewers[2].
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer3
                )
                    .hierarchy
                    .setPlaceholderImage(
                        if (
                            act.viewers[2].gender != null
                            && act.viewers[2].gender == 0
                        ) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                act.findViewById<SimpleDraweeView>(
                    R.id.viewer4
                )
                    .hierarchy
                    .setPlaceholderImage(
                        if (
                            act.viewers[3].gender != null
                            && act.viewers[3].gender == 0
                        ) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                // viewers[4] is the last entry of a five-item list, and each branch indexes only
                // up to its size minus one, so no branch reads past the end.
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer5
                )
                    .hierarchy
                    .setPlaceholderImage(
                        if (
                            act.viewers[4].gender != null
                            && act.viewers[4].gender == 0
                        ) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                // Pictures are set after the placeholders, so the gender thumb shows until the
                // thumbnail URI loads.
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer1
                ).setImageURI(
                    act.viewers[0].thumb_profile_picture
                )
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer2
                ).setImageURI(
                    act.viewers[1].thumb_profile_picture
                )
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer3
                ).setImageURI(
                    act.viewers[2].thumb_profile_picture
                )
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer4
                ).setImageURI(
                    act.viewers[3].thumb_profile_picture
                )
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer5
                ).setImageURI(
                    act.viewers[4].thumb_profile_picture
                )
            } else if (act.viewers.size == 4) {

                // Four viewers leave viewer1 hidden and shift the list one slot right, so
                // viewers[0] lands in viewer2 and viewers[3] in viewer5.
                act.findViewById<ImageView>(
                    R.id.viewer1
                ).visibility = View.GONE
                act.findViewById<ImageView>(
                    R.id.viewer2
                ).visibility = View.VISIBLE
                act.findViewById<ImageView>(
                    R.id.viewer3
                ).visibility = View.VISIBLE
                act.findViewById<ImageView>(
                    R.id.viewer4
                ).visibility = View.VISIBLE
                act.findViewById<ImageView>(
                    R.id.viewer5
                ).visibility = View.VISIBLE
                act.findViewById<ImageView>(
                    R.id.backgroundLastViewer
                ).visibility = View.GONE
                // Hidden here and possibly shown again at the end, so the badge reflects this
                // run's count rather than the last one.
                act.findViewById<TextView>(
                    R.id.viewerCount
                ).visibility = View.GONE

                // Here the list index is the slot number minus two: viewer2 takes viewers[0] and
                // viewer5 takes viewers[3].
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer2
                )
                    .hierarchy
                    .setPlaceholderImage(
                        if (act.viewers[0].gender != null && act.viewers[0].gender == 0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                act.findViewById<SimpleDraweeView>(
                    R.id.viewer3
                )
                    .hierarchy
                    .setPlaceholderImage(
                        if (act.viewers[1].gender != null && act.viewers[1].gender == 0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                // With four viewers, viewer4 gets viewers[2], one index lower than in the
                // five-viewer branch.
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer4
                )
                    .hierarchy
                    .setPlaceholderImage(
                        if (
                            act.viewers[2].gender != null
                            && act.viewers[2].gender == 0
                        ) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                act.findViewById<SimpleDraweeView>(
                    R.id.viewer5
                )
                    .hierarchy
                    .setPlaceholderImage(
                        if (
                            act.viewers[3].gender != null
                            && act.viewers[3].gender == 0
                        ) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                // viewer1 keeps its old placeholder and picture; it is only hidden, not cleared.
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer2
                ).setImageURI(
                    act.viewers[0].thumb_profile_picture
                )
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer3
                ).setImageURI(
                    act.viewers[1].thumb_profile_picture
                )
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer4
                ).setImageURI(
                    act.viewers[2].thumb_profile_picture
                )

                act.findViewById<SimpleDraweeView>(
                    R.id.viewer5
                ).setImageURI(
                    act.viewers[3].thumb_profile_picture
                )
            } else if (act.viewers.size == 3) {

                // Three viewers hide viewer1 and viewer2 and map viewers[0], [1] and [2] onto
                // viewer3, viewer4 and viewer5.
                act.findViewById<ImageView>(
                    R.id.viewer1
                ).visibility = View.GONE
                act.findViewById<ImageView>(
                    R.id.viewer2
                ).visibility = View.GONE
                act.findViewById<ImageView>(
                    R.id.viewer3
                ).visibility = View.VISIBLE
                act.findViewById<ImageView>(
                    R.id.viewer4
                ).visibility = View.VISIBLE
                act.findViewById<ImageView>(
                    R.id.viewer5
                ).visibility = View.VISIBLE
                act.findViewById<ImageView>(
                    R.id.backgroundLastViewer
                ).visibility = View.GONE
                act.findViewById<TextView>(
                    R.id.viewerCount
                ).visibility = View.GONE

                // In this branch the list index is the slot number minus three, so viewer4 shows
                // viewers[1].
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer3
                )
                    .hierarchy
                    .setPlaceholderImage(
                        if (act.viewers[0].gender != null && act.viewers[0].gender == 0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                // viewer4 takes viewers[1] here, the second-to-last entry.
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer4
                )
                    .hierarchy
                    .setPlaceholderImage(
                        if (act.viewers[1].gender != null && act.viewers[1].gender == 0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                act.findViewById<SimpleDraweeView>(
                    R.id.viewer5
                )
                    .hierarchy
                    .setPlaceholderImage(
                        if (
                            act.viewers[2].gender != null
                            && act.viewers[2].gender == 0
                        ) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                // The pictures use the same slot-to-index mapping as the placeholders above.
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer3
                ).setImageURI(
                    act.viewers[0].thumb_profile_picture
                )
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer4
                ).setImageURI(
                    act.viewers[1].thumb_profile_picture
                )
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer5
                ).setImageURI(
                    act.viewers[2].thumb_profile_picture
                )
            } else if (act.viewers.size == 2) {

                // Two viewers show only viewer4 and viewer5, holding viewers[0] and viewers[1].
                act.findViewById<ImageView>(
                    R.id.viewer1
                ).visibility = View.GONE
                act.findViewById<ImageView>(
                    R.id.viewer2
                ).visibility = View.GONE
                act.findViewById<ImageView>(
                    R.id.viewer3
                ).visibility = View.GONE
                act.findViewById<ImageView>(
                    R.id.viewer4
                ).visibility = View.VISIBLE
                act.findViewById<ImageView>(
                    R.id.viewer5
                ).visibility = View.VISIBLE
                act.findViewById<ImageView>(
                    R.id.backgroundLastViewer
                ).visibility = View.GONE
                act.findViewById<TextView>(
                    R.id.viewerCount
                ).visibility = View.GONE

                act.findViewById<SimpleDraweeView>(
                    R.id.viewer4
                )
                    .hierarchy
                    .setPlaceholderImage(
                        if (act.viewers[0].gender != null && act.viewers[0].gender == 0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                // In every non-empty branch viewer5 shows the last list entry, viewers[size minus
                // one]; here that is viewers[1].
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer5
                )
                    .hierarchy
                    .setPlaceholderImage(
                        if (
                            act.viewers[1].gender != null
                            && act.viewers[1].gender == 0
                        ) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                // The hidden slots viewer1 to viewer3 get no new pictures, so they keep earlier
                // ones until a later run shows them again with fresh data.
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer4
                ).setImageURI(
                    act.viewers[0].thumb_profile_picture
                )
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer5
                ).setImageURI(
                    act.viewers[1].thumb_profile_picture
                )
            } else if (act.viewers.size == 1) {

                // A single viewer appears only in the rightmost slot, viewer5.
                act.findViewById<ImageView>(
                    R.id.viewer1
                ).visibility = View.GONE
                act.findViewById<ImageView>(
                    R.id.viewer2
                ).visibility = View.GONE
                act.findViewById<ImageView>(
                    R.id.viewer3
                ).visibility = View.GONE
                act.findViewById<ImageView>(
                    R.id.viewer4
                ).visibility = View.GONE
                act.findViewById<ImageView>(
                    R.id.viewer5
                ).visibility = View.VISIBLE
                act.findViewById<ImageView>(
                    R.id.backgroundLastViewer
                ).visibility = View.GONE
                act.findViewById<TextView>(
                    R.id.viewerCount
                ).visibility = View.GONE

                // viewers[0] supplies both the placeholder and the picture for viewer5.
                act.findViewById<SimpleDraweeView>(
                    R.id.viewer5
                )
                    .hierarchy
                    .setPlaceholderImage(
                        if (act.viewers[0].gender != null && act.viewers[0].gender == 0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                act.findViewById<SimpleDraweeView>(
                    R.id.viewer5
                ).setImageURI(
                    act.viewers[0].thumb_profile_picture
                )
            } else if (act.viewers.size == 0) {

                // An empty list hides all five slots as well as the overlay and count label,
                // leaving the row blank unless the count step below shows the badge.
                act.findViewById<ImageView>(
                    R.id.viewer1
                ).visibility = View.GONE
                act.findViewById<ImageView>(
                    R.id.viewer2
                ).visibility = View.GONE
                act.findViewById<ImageView>(
                    R.id.viewer3
                ).visibility = View.GONE
                act.findViewById<ImageView>(
                    R.id.viewer4
                ).visibility = View.GONE
                act.findViewById<ImageView>(
                    R.id.viewer5
                ).visibility = View.GONE
                act.findViewById<ImageView>(
                    R.id.backgroundLastViewer
                ).visibility = View.GONE
                act.findViewById<TextView>(
                    R.id.viewerCount
                ).visibility = View.GONE
            }

            /*
             * Update viewers count
             * */
            try {
                // The total comes from the payload's top level, not from the size of the viewers
                // list, so the badge can appear even when fewer than five avatars are shown.
                val viewersCount = data.getString("no_of_viewers")
                // Only a count above five shows the badge: "6" shows it and "5" leaves it hidden.
                // A missing or non-numeric value throws into the empty catch, so the badge stays
                // as the branches above left it.
                if (viewersCount.toInt() > 5) {
                    act.findViewById<ImageView>(
                        R.id.backgroundLastViewer
                    ).visibility = View.VISIBLE
                    // Showing the label here overrides the GONE that the branch above set.
                    act.findViewById<TextView>(
                        R.id.viewerCount
                    ).visibility = View.VISIBLE
                    // The label shows a bare plus sign, not the number, so a count of 12 still
                    // reads +.
                    act.findViewById<TextView>(
                        R.id.viewerCount
                    ).text = "+"
                }
            } catch (ignored: Exception) {
            }
        }
    }

}
