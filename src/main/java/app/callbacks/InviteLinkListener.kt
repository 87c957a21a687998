/*
 * Receives the Firebase short dynamic link result and stores the link text in the activity's
 * shareText for sharing. A failure is only logged.
 */
package app.callbacks

import android.net.Uri
import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.zennevan.InviteActivity

class InviteLinkListener internal constructor(private val activity: InviteActivity) :
    OnCompleteListener<ShortDynamicLink> {

    override fun onComplete(task: Task<ShortDynamicLink>) {
        if (task.isSuccessful) {
            // A null shortLink still produces the string "null" in shareText, because toString is
            // called on the nullable Uri.
            val shortLink: Uri? = task.result!!.shortLink
            activity.shareText = shortLink.toString()
            Log.d("Zennevan == ", "Sharing Link ${activity.shareText}")
        } else {
            Log.d("Zennevan == ", "Exception : ${task.exception}")
        }
    }
}
