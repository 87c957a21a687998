/*
 * Redraws the row of up to five viewer avatars on an AudioStreamingFragment from its viewers list,
 * then shows a "+" overflow badge when the payload's no_of_viewers is above five. Each run first
 * checks that all seven views exist. It then picks a branch by list size, sets visibility, sets a
 * placeholder for each shown slot and finally sets the thumbnail URI for that slot. The avatars
 * come from host.viewers, while only the badge decision reads the JSONObject passed in. Because it
 * changes views, it has to run on the main thread.
 */
package app.livestream.callbacks

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.R

import com.facebook.drawee.generic.GenericDraweeHierarchy

import org.json.JSONObject

/**
 * The host supplies both the views and the viewers list, and jsonObject is only read for its
 * top-level no_of_viewers string.
 */
class ViewerAvatarsUpdater(private val host: AudioStreamingFragment,
                           private val jsonObject: JSONObject
) : Runnable {
    /**
     * Views are changed in place, so a slot keeps whatever it showed before unless a branch below
     * sets it. For example, a list of more than five viewers matches no branch and leaves the
     * avatars as they were.
     */
    override fun run() {

        // All seven lookups must return a view, otherwise the whole update, including the overflow
        // badge, is skipped, which covers the case where the fragment's layout is not available.
        // Each view is looked up again at every use instead of being held in a local.
        if (host.getViewById<SimpleDraweeView>(R.id.viewer1) != null && host.getViewById<SimpleDraweeView>(R.id.viewer2) != null &&
            host.getViewById<SimpleDraweeView>(R.id.viewer3) != null && host.getViewById<SimpleDraweeView>(R.id.viewer4) != null &&
            host.getViewById<SimpleDraweeView>(R.id.viewer5) != null && host.getViewById<ImageView>(R.id.backgroundLastViewer) != null && host.getViewById<TextView>(R.id.viewerCount) != null
        ) {

            // Avatar slots are right-aligned: n viewers fill the last n slots, ending at viewer5.
            // The placeholder drawable depends on the viewer's gender (0 or other/unknown).
            if (host.viewers.size == 5) {
                // With n viewers, viewers[i] goes into slot viewer(6 - n + i). Here n is 5, so
                // viewers[0] through viewers[4] map one-to-one onto viewer1 through viewer5.
                host.getViewById<SimpleDraweeView>(R.id.viewer1).visibility = View.VISIBLE
                host.getViewById<SimpleDraweeView>(R.id.viewer2).visibility  = View.VISIBLE
                host.getViewById<SimpleDraweeView>(R.id.viewer3).visibility  =  View.VISIBLE
                host.getViewById<SimpleDraweeView>(R.id.viewer4).visibility  =  View.VISIBLE
                host.getViewById<SimpleDraweeView>(R.id.viewer5).visibility  =  View.VISIBLE
                // Every branch hides the badge background and count text. Only the no_of_viewers
                // check after the branches turns them back on, so a badge left over from an
                // earlier run is cleared when the count drops.
                host.getViewById<ImageView> (R.id.backgroundLastViewer).visibility = View.GONE
                host.getViewById<TextView>(R.id.viewerCount).visibility = View.GONE

                (host.getViewById<SimpleDraweeView>(R.id.viewer1).hierarchy as GenericDraweeHierarchy)
                    .setPlaceholderImage(
                        if (host.viewers[0].gender!=null && host.viewers[0].gender==0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                (host.getViewById<SimpleDraweeView>(R.id.viewer2).hierarchy as GenericDraweeHierarchy)
                    .setPlaceholderImage(
                        if (host.viewers[1].gender!=null && host.viewers[1].gender==0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                (host.getViewById<SimpleDraweeView>(R.id.viewer3).hierarchy as GenericDraweeHierarchy).setPlaceholderImage(
                    if (host.viewers[2].gender!=null && host.viewers[2].gender==0) {
                        R.drawable.a_pink_person_thumb
                    } else {
                        R.drawable.a_boy_thumb
                    }
                )

                (host.getViewById<SimpleDraweeView>(R.id.viewer4).hierarchy as GenericDraweeHierarchy)
                    .setPlaceholderImage(
                        if (host.viewers[3].gender!=null && host.viewers[3].gender==0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                (host.getViewById<SimpleDraweeView>(R.id.viewer5).hierarchy as GenericDraweeHierarchy)
                    .setPlaceholderImage(
                        if (host.viewers[4].gender!=null && host.viewers[4].gender==0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                // The placeholder is set before the URI so each slot shows it until Fresco has
                // loaded the thumbnail from thumb_profile_picture.
                host.getViewById<SimpleDraweeView>(R.id.viewer1).setImageURI(host.viewers[0].thumb_profile_picture)
                host.getViewById<SimpleDraweeView>(R.id.viewer2).setImageURI(host.viewers[1].thumb_profile_picture)
                host.getViewById<SimpleDraweeView>(R.id.viewer3).setImageURI(host.viewers[2].thumb_profile_picture)
                host.getViewById<SimpleDraweeView>(R.id.viewer4).setImageURI(host.viewers[3].thumb_profile_picture)
                host.getViewById<SimpleDraweeView>(R.id.viewer5).setImageURI(host.viewers[4].thumb_profile_picture)

            }
            else if (host.viewers.size == 4) {
                // Four viewers, so viewer1 is hidden and each index shifts one slot right:
                // viewers[0] lands in viewer2 and viewers[3] in viewer5.
                host.getViewById<SimpleDraweeView>(R.id.viewer1).visibility = View.GONE
                host.getViewById<SimpleDraweeView>(R.id.viewer2).visibility  = View.VISIBLE
                host.getViewById<SimpleDraweeView>(R.id.viewer3).visibility  =  View.VISIBLE
                host.getViewById<SimpleDraweeView>(R.id.viewer4).visibility  =  View.VISIBLE
                host.getViewById<SimpleDraweeView>(R.id.viewer5).visibility  =  View.VISIBLE
                host.getViewById<ImageView> (R.id.backgroundLastViewer).visibility = View.GONE
                host.getViewById<TextView>(R.id.viewerCount).visibility = View.GONE

                (host.getViewById<SimpleDraweeView>(R.id.viewer2).hierarchy as GenericDraweeHierarchy)
                    .setPlaceholderImage(
                        if (host.viewers[0].gender!=null && host.viewers[0].gender==0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                (host.getViewById<SimpleDraweeView>(R.id.viewer3).hierarchy as GenericDraweeHierarchy)
                    .setPlaceholderImage(
                        if (host.viewers[1].gender!=null && host.viewers[1].gender==0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                (host.getViewById<SimpleDraweeView>(R.id.viewer4).hierarchy as GenericDraweeHierarchy)
                    .setPlaceholderImage(
                        if (host.viewers[2].gender!=null && host.viewers[2].gender==0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                (host.getViewById<SimpleDraweeView>(R.id.viewer5).hierarchy as GenericDraweeHierarchy)
                    .setPlaceholderImage(
                        if (host.viewers[3].gender!=null && host.viewers[3].gender==0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                // The URIs use the same one-slot shift as the placeholders above, so each slot's
                // photo and placeholder belong to the same viewer.
                host.getViewById<SimpleDraweeView>(R.id.viewer2).setImageURI(host.viewers[0].thumb_profile_picture)
                host.getViewById<SimpleDraweeView>(R.id.viewer3).setImageURI(host.viewers[1].thumb_profile_picture)
                host.getViewById<SimpleDraweeView>(R.id.viewer4).setImageURI(host.viewers[2].thumb_profile_picture)
                host.getViewById<SimpleDraweeView>(R.id.viewer5).setImageURI(host.viewers[3].thumb_profile_picture)

            }
            else if (host.viewers.size == 3) {
                // Three viewers, so viewer1 and viewer2 are hidden and viewers[i] goes to viewer(i
                // + 3): viewers[0] to viewer3 and viewers[2] to viewer5.
                host.getViewById<SimpleDraweeView>(R.id.viewer1).visibility = View.GONE
                host.getViewById<SimpleDraweeView>(R.id.viewer2).visibility  = View.GONE
                host.getViewById<SimpleDraweeView>(R.id.viewer3).visibility  =  View.VISIBLE
                host.getViewById<SimpleDraweeView>(R.id.viewer4).visibility  =  View.VISIBLE
                host.getViewById<SimpleDraweeView>(R.id.viewer5).visibility  =  View.VISIBLE
                host.getViewById<ImageView> (R.id.backgroundLastViewer).visibility = View.GONE
                host.getViewById<TextView>(R.id.viewerCount).visibility = View.GONE

                (host.getViewById<SimpleDraweeView>(R.id.viewer3).hierarchy as GenericDraweeHierarchy)
                    .setPlaceholderImage(
                        if (host.viewers[0].gender!=null && host.viewers[0].gender==0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                (host.getViewById<SimpleDraweeView>(R.id.viewer4).hierarchy as GenericDraweeHierarchy)
                    .setPlaceholderImage(
                        if (host.viewers[1].gender!=null && host.viewers[1].gender==0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                (host.getViewById<SimpleDraweeView>(R.id.viewer5).hierarchy as GenericDraweeHierarchy)
                    .setPlaceholderImage(
                        if (host.viewers[2].gender!=null && host.viewers[2].gender==0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                host.getViewById<SimpleDraweeView>(R.id.viewer3).setImageURI(host.viewers[0].thumb_profile_picture)
                host.getViewById<SimpleDraweeView>(R.id.viewer4).setImageURI(host.viewers[1].thumb_profile_picture)
                host.getViewById<SimpleDraweeView>(R.id.viewer5).setImageURI(host.viewers[2].thumb_profile_picture)

            }
            else if (host.viewers.size == 2) {
                // Two viewers, so only viewer4 and viewer5 show, holding viewers[0] and
                // viewers[1].
                host.getViewById<SimpleDraweeView>(R.id.viewer1).visibility = View.GONE
                host.getViewById<SimpleDraweeView>(R.id.viewer2).visibility  = View.GONE
                host.getViewById<SimpleDraweeView>(R.id.viewer3).visibility  =  View.GONE
                host.getViewById<SimpleDraweeView>(R.id.viewer4).visibility  =  View.VISIBLE
                host.getViewById<SimpleDraweeView>(R.id.viewer5).visibility  =  View.VISIBLE
                host.getViewById<ImageView> (R.id.backgroundLastViewer).visibility = View.GONE
                host.getViewById<TextView>(R.id.viewerCount).visibility = View.GONE

                (host.getViewById<SimpleDraweeView>(R.id.viewer4).hierarchy as GenericDraweeHierarchy)
                    .setPlaceholderImage(
                        if (host.viewers[0].gender!=null && host.viewers[0].gender==0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                (host.getViewById<SimpleDraweeView>(R.id.viewer5).hierarchy as GenericDraweeHierarchy)
                    .setPlaceholderImage(
                        if (host.viewers[1].gender!=null && host.viewers[1].gender==0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                host.getViewById<SimpleDraweeView>(R.id.viewer4).setImageURI(host.viewers[0].thumb_profile_picture)
                host.getViewById<SimpleDraweeView>(R.id.viewer5).setImageURI(host.viewers[1].thumb_profile_picture)
            }
            else if (host.viewers.size == 1) {
                // One viewer, so it sits in the rightmost slot, viewer5, and the other four slots
                // are hidden.
                host.getViewById<SimpleDraweeView>(R.id.viewer1).visibility = View.GONE
                host.getViewById<SimpleDraweeView>(R.id.viewer2).visibility  = View.GONE
                host.getViewById<SimpleDraweeView>(R.id.viewer3).visibility  =  View.GONE
                host.getViewById<SimpleDraweeView>(R.id.viewer4).visibility  =  View.GONE
                host.getViewById<SimpleDraweeView>(R.id.viewer5).visibility  = View.VISIBLE
                host.getViewById<ImageView> (R.id.backgroundLastViewer).visibility = View.GONE
                host.getViewById<TextView>(R.id.viewerCount).visibility = View.GONE

                (host.getViewById<SimpleDraweeView>(R.id.viewer5).hierarchy as GenericDraweeHierarchy)
                    .setPlaceholderImage(
                        if (host.viewers[0].gender!=null && host.viewers[0].gender==0) {
                            R.drawable.a_pink_person_thumb
                        } else {
                            R.drawable.a_boy_thumb
                        }
                    )

                host.getViewById<SimpleDraweeView>(R.id.viewer5).setImageURI(host.viewers[0].thumb_profile_picture)
            }
            else if (host.viewers.size == 0) {
                // Empty list, so every avatar slot is hidden. The badge stays hidden unless
                // no_of_viewers below is above five, in which case the "+" shows with no avatars
                // beside it.
                host.getViewById<SimpleDraweeView>(R.id.viewer1).visibility = View.GONE
                host.getViewById<SimpleDraweeView>(R.id.viewer2).visibility  = View.GONE
                host.getViewById<SimpleDraweeView>(R.id.viewer3).visibility  = View.GONE
                host.getViewById<SimpleDraweeView>(R.id.viewer4).visibility  = View.GONE
                host.getViewById<SimpleDraweeView>(R.id.viewer5).visibility  = View.GONE
                host.getViewById<ImageView> (R.id.backgroundLastViewer).visibility = View.GONE
                host.getViewById<TextView>(R.id.viewerCount).visibility = View.GONE
            }

            // Any failure here is swallowed and leaves the badge as the branches set it. Examples
            // are a missing no_of_viewers key or text that is not an integer, such as "12.5".
            try {
                // The count is read as a string and parsed with toInt, and a JSON number also
                // works here because getString returns it as text.
                val viewersCount: Int = jsonObject.getString("no_of_viewers").toInt()

                // For example, no_of_viewers "12" gives 12 > 5, so the "+" badge appears after the
                // five avatars. A value of "5" leaves the badge hidden, since five avatars already
                // show everyone.
                if (viewersCount > 5) {
                    host.getViewById<ImageView> (R.id.backgroundLastViewer).visibility = View.VISIBLE
                    host.getViewById<TextView> (R.id.viewerCount).visibility = View.VISIBLE
                    // The badge text is a fixed "+" and does not show how many viewers are left
                    // over.
                    host.getViewById<TextView> (R.id.viewerCount).text = "+"
                }
            } catch (e: Exception) {
            }
        }
    }
}
