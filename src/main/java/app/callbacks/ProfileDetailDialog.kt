package app.callbacks

import android.content.Context
import app.dialog.ProfileDetailBase
import com.zennevan.ProfileDetailActivity

/**
 * Passes only the context, request code, message and button text to ProfileDetailBase, and throws
 * if the message or the button text is null.
 */
class ProfileDetailDialog(activity: ProfileDetailActivity,title: String,description: String,context: Context,requestCode: Int, message: String?, positiveBtnText: String?) : ProfileDetailBase(context, requestCode, message!!, positiveBtnText!!) {
    fun onActionTaken() {
    }
}
