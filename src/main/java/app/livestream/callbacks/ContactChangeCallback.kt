/*
 * Contact-verification dialog tied to a live-stream activity. A submitted email goes to the
 * activity's static email check. A submitted phone number is emitted over the shared socket as
 * changePhoneNumber. Skipping does nothing.
 */
package app.livestream.callbacks

import android.content.Context
import app.callbacks.BaseActivity
import app.dialog.ContactVerifyDialog
import app.util.Utils
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import org.json.JSONObject

class ContactChangeCallback(activity: LiveVideoStreamActivity, context: Context, code: Int, s: Boolean) : ContactVerifyDialog(context, s) {

    /**
     * Set in init from the constructor argument; both submit handlers require it to be non-null.
     */
    private var instoke: LiveVideoStreamActivity? = null

    init {
        instoke = activity
    }

    override fun onEmailSubmitted(email: String) {
        LiveVideoStreamActivity.requestEmailCheck(instoke!!, email)
    }

    override fun onPhoneSubmitted(phone: String, countryCode: String) {
        val body = JSONObject()
        body.put("country_code", countryCode)
        body.put("phone_number", Utils.removeLeadingZero(phone))
        // Nothing is emitted if the socket manager is null.
        BaseActivity.socketManager?.emit("changePhoneNumber", "response", body, true, false, instoke!!)
    }

    override fun onSkipped() {

    }
}
