/*
 * Redraws the row of five viewer avatars and the overflow badge on the audio stream screen from
 * the activity's viewers list and a server response. Because it touches views, the Runnable must
 * run on the UI thread. The list size picks a branch that fills the slots from the right, sets
 * each slot's gender-based placeholder before its picture URI, and hides the badge. The response's
 * no_of_viewers then decides whether the badge is shown again.
 */
package app.livestream.callbacks

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.R
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import org.json.JSONObject

/**
 * The activity's views and viewers list are read when run() executes, not at construction. A list
 * that changed between posting and running is therefore the one that gets drawn. The response is
 * used only for its no_of_viewers field.
 */
internal class ViewerAvatarUpdater(private val activity: LiveAudioStreamActivity, private val response: JSONObject) : Runnable {
    override fun run() {
        // Returns before changing anything if any of the seven views is missing. Past this check,
        // every later findViewById call can be used without a null check.
        if (activity.findViewById<SimpleDraweeView>(R.id.viewer1) == null || activity.findViewById<SimpleDraweeView>(R.id.viewer2) == null || activity.findViewById<SimpleDraweeView>(R.id.viewer3) == null || activity.findViewById<SimpleDraweeView>(R.id.viewer4) == null || activity.findViewById<SimpleDraweeView>(R.id.viewer5) == null || activity.findViewById<ImageView?>(R.id.backgroundLastViewer) == null || activity.findViewById<TextView?>(R.id.viewerCount) == null) return
        // The branches cover sizes 0 to 5 only. With 6 or more viewers no branch matches, so slot
        // visibility, placeholders and pictures stay as the previous run left them, and only the
        // badge step below runs. Each branch reads entries 0 to size-1, which its size check keeps
        // in range.
        if (activity.viewers.size == 5) {
            activity.findViewById<SimpleDraweeView>(R.id.viewer1).visibility = View.VISIBLE
            activity.findViewById<SimpleDraweeView>(R.id.viewer2).visibility = View.VISIBLE
            activity.findViewById<SimpleDraweeView>(R.id.viewer3).visibility = View.VISIBLE
            activity.findViewById<SimpleDraweeView>(R.id.viewer4).visibility = View.VISIBLE
            activity.findViewById<SimpleDraweeView>(R.id.viewer5).visibility = View.VISIBLE
            // Every branch hides the badge background and count. The step below is the only place
            // that shows them again, so after a matching branch the badge depends only on the
            // latest response.
            activity.findViewById<ImageView>(R.id.backgroundLastViewer).visibility = View.GONE
            activity.findViewById<TextView>(R.id.viewerCount).visibility = View.GONE
            // Placeholder rule used in every branch: gender 0 picks the male placeholder, and null
            // or any other value, such as 1, picks the female one. The placeholder is set before
            // setImageURI so the slot shows it while the picture loads.
            val gender1: Int? = activity.viewers.get(0).gender
            activity.findViewById<SimpleDraweeView>(R.id.viewer1).getHierarchy().setPlaceholderImage(if (gender1 != null && gender1 == 0) R.drawable.male_avatar_placeholder else R.drawable.female_avatar_placeholder)
            val gender2: Int? = activity.viewers.get(1).gender
            activity.findViewById<SimpleDraweeView>(R.id.viewer2).getHierarchy().setPlaceholderImage(if (gender2 != null && gender2 == 0) R.drawable.male_avatar_placeholder else R.drawable.female_avatar_placeholder)
            val gender3: Int? = activity.viewers.get(2).gender
            activity.findViewById<SimpleDraweeView>(R.id.viewer3).getHierarchy().setPlaceholderImage(if (gender3 != null && gender3 == 0) R.drawable.male_avatar_placeholder else R.drawable.female_avatar_placeholder)
            val gender4: Int? = activity.viewers.get(3).gender
            activity.findViewById<SimpleDraweeView>(R.id.viewer4).getHierarchy().setPlaceholderImage(if (gender4 != null && gender4 == 0) R.drawable.male_avatar_placeholder else R.drawable.female_avatar_placeholder)
            val gender5: Int? = activity.viewers.get(4).gender
            activity.findViewById<SimpleDraweeView>(R.id.viewer5).getHierarchy().setPlaceholderImage(if (gender5 != null && gender5 == 0) R.drawable.male_avatar_placeholder else R.drawable.female_avatar_placeholder)
            // With all five slots in use, viewers[i] goes to slot i+1 in list order.
            activity.findViewById<SimpleDraweeView>(R.id.viewer1).setImageURI(activity.viewers.get(0).thumb_profile_picture)
            activity.findViewById<SimpleDraweeView>(R.id.viewer2).setImageURI(activity.viewers.get(1).thumb_profile_picture)
            activity.findViewById<SimpleDraweeView>(R.id.viewer3).setImageURI(activity.viewers.get(2).thumb_profile_picture)
            activity.findViewById<SimpleDraweeView>(R.id.viewer4).setImageURI(activity.viewers.get(3).thumb_profile_picture)
            activity.findViewById<SimpleDraweeView>(R.id.viewer5).setImageURI(activity.viewers.get(4).thumb_profile_picture)
        } else if (activity.viewers.size == 4) {
            activity.findViewById<SimpleDraweeView>(R.id.viewer1).visibility = View.GONE
            activity.findViewById<SimpleDraweeView>(R.id.viewer2).visibility = View.VISIBLE
            activity.findViewById<SimpleDraweeView>(R.id.viewer3).visibility = View.VISIBLE
            activity.findViewById<SimpleDraweeView>(R.id.viewer4).visibility = View.VISIBLE
            activity.findViewById<SimpleDraweeView>(R.id.viewer5).visibility = View.VISIBLE
            activity.findViewById<ImageView>(R.id.backgroundLastViewer).visibility = View.GONE
            activity.findViewById<TextView>(R.id.viewerCount).visibility = View.GONE
            val gender1: Int? = activity.viewers.get(0).gender
            // The shift means viewers[0] gets viewer2's placeholder. Changing one of these
            // mappings without the matching setImageURI line would pair a picture with another
            // viewer's placeholder.
            activity.findViewById<SimpleDraweeView>(R.id.viewer2).getHierarchy().setPlaceholderImage(if (gender1 != null && gender1 == 0) R.drawable.male_avatar_placeholder else R.drawable.female_avatar_placeholder)
            val gender2: Int? = activity.viewers.get(1).gender
            activity.findViewById<SimpleDraweeView>(R.id.viewer3).getHierarchy().setPlaceholderImage(if (gender2 != null && gender2 == 0) R.drawable.male_avatar_placeholder else R.drawable.female_avatar_placeholder)
            val gender3: Int? = activity.viewers.get(2).gender
            activity.findViewById<SimpleDraweeView>(R.id.viewer4).getHierarchy().setPlaceholderImage(if (gender3 != null && gender3 == 0) R.drawable.male_avatar_placeholder else R.drawable.female_avatar_placeholder)
            val gender4: Int? = activity.viewers.get(3).gender
            activity.findViewById<SimpleDraweeView>(R.id.viewer5).getHierarchy().setPlaceholderImage(if (gender4 != null && gender4 == 0) R.drawable.male_avatar_placeholder else R.drawable.female_avatar_placeholder)
            // Pictures follow the same shifted mapping as the placeholders: viewers[0] goes in
            // viewer2, through viewers[3] in viewer5.
            activity.findViewById<SimpleDraweeView>(R.id.viewer2).setImageURI(activity.viewers.get(0).thumb_profile_picture)
            activity.findViewById<SimpleDraweeView>(R.id.viewer3).setImageURI(activity.viewers.get(1).thumb_profile_picture)
            activity.findViewById<SimpleDraweeView>(R.id.viewer4).setImageURI(activity.viewers.get(2).thumb_profile_picture)
            activity.findViewById<SimpleDraweeView>(R.id.viewer5).setImageURI(activity.viewers.get(3).thumb_profile_picture)
        } else if (activity.viewers.size == 3) {
            activity.findViewById<SimpleDraweeView>(R.id.viewer1).visibility = View.GONE
            activity.findViewById<SimpleDraweeView>(R.id.viewer2).visibility = View.GONE
            activity.findViewById<SimpleDraweeView>(R.id.viewer3).visibility = View.VISIBLE
            activity.findViewById<SimpleDraweeView>(R.id.viewer4).visibility = View.VISIBLE
            activity.findViewById<SimpleDraweeView>(R.id.viewer5).visibility = View.VISIBLE
            activity.findViewById<ImageView>(R.id.backgroundLastViewer).visibility = View.GONE
            activity.findViewById<TextView>(R.id.viewerCount).visibility = View.GONE
            val gender1: Int? = activity.viewers.get(0).gender
            activity.findViewById<SimpleDraweeView>(R.id.viewer3).getHierarchy().setPlaceholderImage(if (gender1 != null && gender1 == 0) R.drawable.male_avatar_placeholder else R.drawable.female_avatar_placeholder)
            val gender2: Int? = activity.viewers.get(1).gender
            activity.findViewById<SimpleDraweeView>(R.id.viewer4).getHierarchy().setPlaceholderImage(if (gender2 != null && gender2 == 0) R.drawable.male_avatar_placeholder else R.drawable.female_avatar_placeholder)
            val gender3: Int? = activity.viewers.get(2).gender
            activity.findViewById<SimpleDraweeView>(R.id.viewer5).getHierarchy().setPlaceholderImage(if (gender3 != null && gender3 == 0) R.drawable.male_avatar_placeholder else R.drawable.female_avatar_placeholder)
            activity.findViewById<SimpleDraweeView>(R.id.viewer3).setImageURI(activity.viewers.get(0).thumb_profile_picture)
            activity.findViewById<SimpleDraweeView>(R.id.viewer4).setImageURI(activity.viewers.get(1).thumb_profile_picture)
            activity.findViewById<SimpleDraweeView>(R.id.viewer5).setImageURI(activity.viewers.get(2).thumb_profile_picture)
        } else if (activity.viewers.size == 2) {
            activity.findViewById<SimpleDraweeView>(R.id.viewer1).visibility = View.GONE
            activity.findViewById<SimpleDraweeView>(R.id.viewer2).visibility = View.GONE
            activity.findViewById<SimpleDraweeView>(R.id.viewer3).visibility = View.GONE
            activity.findViewById<SimpleDraweeView>(R.id.viewer4).visibility = View.VISIBLE
            activity.findViewById<SimpleDraweeView>(R.id.viewer5).visibility = View.VISIBLE
            activity.findViewById<ImageView>(R.id.backgroundLastViewer).visibility = View.GONE
            activity.findViewById<TextView>(R.id.viewerCount).visibility = View.GONE
            val gender1: Int? = activity.viewers.get(0).gender
            activity.findViewById<SimpleDraweeView>(R.id.viewer4).getHierarchy().setPlaceholderImage(if (gender1 != null && gender1 == 0) R.drawable.male_avatar_placeholder else R.drawable.female_avatar_placeholder)
            val gender2: Int? = activity.viewers.get(1).gender
            activity.findViewById<SimpleDraweeView>(R.id.viewer5).getHierarchy().setPlaceholderImage(if (gender2 != null && gender2 == 0) R.drawable.male_avatar_placeholder else R.drawable.female_avatar_placeholder)
            activity.findViewById<SimpleDraweeView>(R.id.viewer4).setImageURI(activity.viewers.get(0).thumb_profile_picture)
            activity.findViewById<SimpleDraweeView>(R.id.viewer5).setImageURI(activity.viewers.get(1).thumb_profile_picture)
        } else if (activity.viewers.size == 1) {
            activity.findViewById<SimpleDraweeView>(R.id.viewer1).visibility = View.GONE
            activity.findViewById<SimpleDraweeView>(R.id.viewer2).visibility = View.GONE
            activity.findViewById<SimpleDraweeView>(R.id.viewer3).visibility = View.GONE
            activity.findViewById<SimpleDraweeView>(R.id.viewer4).visibility = View.GONE
            activity.findViewById<SimpleDraweeView>(R.id.viewer5).visibility = View.VISIBLE
            activity.findViewById<ImageView>(R.id.backgroundLastViewer).visibility = View.GONE
            activity.findViewById<TextView>(R.id.viewerCount).visibility = View.GONE
            val gender1: Int? = activity.viewers.get(0).gender
            activity.findViewById<SimpleDraweeView>(R.id.viewer5).getHierarchy().setPlaceholderImage(if (gender1 != null && gender1 == 0) R.drawable.male_avatar_placeholder else R.drawable.female_avatar_placeholder)
            activity.findViewById<SimpleDraweeView>(R.id.viewer5).setImageURI(activity.viewers.get(0).thumb_profile_picture)
        } else if (activity.viewers.size == 0) {
            activity.findViewById<SimpleDraweeView>(R.id.viewer1).visibility = View.GONE
            activity.findViewById<SimpleDraweeView>(R.id.viewer2).visibility = View.GONE
            activity.findViewById<SimpleDraweeView>(R.id.viewer3).visibility = View.GONE
            activity.findViewById<SimpleDraweeView>(R.id.viewer4).visibility = View.GONE
            activity.findViewById<SimpleDraweeView>(R.id.viewer5).visibility = View.GONE
            activity.findViewById<ImageView>(R.id.backgroundLastViewer).visibility = View.GONE
            activity.findViewById<TextView>(R.id.viewerCount).visibility = View.GONE
        }

        // set the number of viewers
        try {
            // no_of_viewers is read as a string and converted with toInt. A missing key or a value
            // such as "7.0" or "abc" throws, and the catch leaves the badge as the branch above
            // set it.
            val no_of_viewers = response.getString("no_of_viewers")
            // Only counts above five bring the badge back: "6" shows the background and the text,
            // while "5" leaves them as the branch set them. This check does not look at the
            // viewers list, so the badge can appear even when fewer than five slots are filled.
            if (no_of_viewers.toInt() > 5) {
                activity.findViewById<ImageView>(R.id.backgroundLastViewer).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.viewerCount).visibility = View.VISIBLE
                // The badge text is a plain plus sign, not the number of extra viewers.
                activity.findViewById<TextView>(R.id.viewerCount).text = "+"
            }
        } catch (e: Exception) {
        }
    }
}
