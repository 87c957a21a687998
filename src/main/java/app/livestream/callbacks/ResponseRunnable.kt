/*
 * Turns one socket response into a change on an AudioStreamingFragment. The constructor fixes a
 * numeric task code, a receiver typed Any and the payload, and run picks a branch by the code,
 * casting the receiver inside each branch. Most branches show a toast. Some also store parsed user
 * data, drive the heart animation and likes text, or close the coin dialog. Most branches
 * dereference baseActivity with !!, so the fragment must still have an activity when run executes.
 */
package app.livestream.callbacks

import android.view.View
import android.widget.Toast
import app.util.CustomView
import app.broadcasters.UserDataTypeToken
import app.util.SharedPreferenceUtils
import com.google.gson.Gson
import com.zennevan.R
import org.json.JSONObject
import tyrantgit.widget.HeartLayout
import unnamed.ViewUpdateRunnable

// Applies a socket response to the streaming screen; taskType selects the handler.
class ResponseRunnable(val taskType: Int, val context: Any, val dataObject: Any) :
    Runnable {

    /**
     * Each code expects one payload shape: codes 1 and 11 take a String and every other code takes
     * a JSONObject, so a mismatch throws ClassCastException. Codes outside 0 to 14 throw
     * NullPointerException.
     */
    override fun run() {
        when (taskType) {
            0 -> {
                val fragment = context as AudioStreamingFragment
                val jsonObj = dataObject as JSONObject
                val type = UserDataTypeToken().type
                // The same "data" string is parsed into loginResponse here and stored raw under
                // "userData" below, so the in-memory and saved copies match.
                fragment.loginResponse = Gson().fromJson(jsonObj.getString("data").toString(), type)
                SharedPreferenceUtils.getInstance(fragment.baseActivity!!).putString("userData", jsonObj.getString("data"))
            }
            1 -> {
                val fragment = context as AudioStreamingFragment
                val dataString = dataObject as String
                Toast.makeText(fragment.baseActivity!!, dataString, Toast.LENGTH_SHORT).show()
            }
            // Codes 2 through 8 are handled the same way: they toast the payload's "message"
            // field, and getString throws JSONException if that key is absent.
            2 -> {
                val fragment = context as AudioStreamingFragment
                val jsonObj = dataObject as JSONObject
                Toast.makeText(fragment.baseActivity!!, jsonObj.getString("message"), Toast.LENGTH_SHORT).show()
            }
            3 -> {
                val fragment = context as AudioStreamingFragment
                val jsonObj = dataObject as JSONObject
                Toast.makeText(fragment.baseActivity!!, jsonObj.getString("message"), Toast.LENGTH_SHORT).show()
            }
            4 -> {
                val fragment = context as AudioStreamingFragment
                val jsonObj = dataObject as JSONObject
                Toast.makeText(fragment.baseActivity!!, jsonObj.getString("message"), Toast.LENGTH_SHORT).show()
            }
            5 -> {
                val fragment = context as AudioStreamingFragment
                val jsonObj = dataObject as JSONObject
                Toast.makeText(fragment.baseActivity!!, jsonObj.getString("message"), Toast.LENGTH_SHORT).show()
            }
            6 -> {
                val fragment = context as AudioStreamingFragment
                val jsonObj = dataObject as JSONObject
                Toast.makeText(fragment.baseActivity!!, jsonObj.getString("message"), Toast.LENGTH_SHORT).show()
            }
            7 -> {
                val fragment = context as AudioStreamingFragment
                val jsonObj = dataObject as JSONObject
                Toast.makeText(fragment.baseActivity!!, jsonObj.getString("message"), Toast.LENGTH_SHORT).show()
            }
            8 -> {
                val fragment = context as AudioStreamingFragment
                val jsonObj = dataObject as JSONObject
                Toast.makeText(fragment.baseActivity!!, jsonObj.getString("message"), Toast.LENGTH_SHORT).show()
            }
            9 -> {
                val fragment = context as AudioStreamingFragment
                val jsonObj = dataObject as JSONObject
                // getViewById may return null, so the reset and visibility steps run only inside
                // this guard, and the post below uses a safe call for the same reason.
                val heartLayout = fragment.getViewById(R.id.heart_layout) as HeartLayout?
                if (heartLayout != null) {
                    // Clearing heartReset before posting means ViewUpdateRunnable code 0 is posted
                    // once per reset, while code 1 below is posted on every like response.
                    if (fragment.heartReset) {
                        fragment.heartReset = false
                        heartLayout.post(ViewUpdateRunnable(0, fragment))
                    }
                    val heartLayoutView = fragment.getViewById(R.id.heart_layout) as HeartLayout
                    heartLayoutView.visibility = View.VISIBLE
                }
                val heartLayoutPost = fragment.getViewById(R.id.heart_layout) as HeartLayout?
                heartLayoutPost?.post(ViewUpdateRunnable(1, fragment))
                val jsonObject2 = jsonObj
                // The likes text is updated only when the payload carries "data"; the heart steps
                // above run either way.
                if (jsonObject2.has("data")) {
                    val fragment0 = context as AudioStreamingFragment
                    val jsonObject = jsonObj
                    val activity = fragment0.baseActivity
                    activity?.runOnUiThread(LikesTextUpdater(fragment0, jsonObject))
                }
            }
            // Code 10 toasts "message" the same way as codes 2 to 8.
            10 -> {
                val fragment = context as AudioStreamingFragment
                val jsonObj2 = dataObject as JSONObject
                Toast.makeText(fragment.baseActivity!!, jsonObj2.getString("message"), Toast.LENGTH_SHORT).show()
            }
            11 -> {
                val fragment = context as AudioStreamingFragment
                val dataString = dataObject as String
                // Code 11 shows the raw String payload through CustomView instead of a toast.
                CustomView(fragment.baseActivity!!, dataString, fragment.baseActivity!!, dataString).show()
            }
            12 -> {
                val fragment = context as AudioStreamingFragment
                val jsonObj = dataObject as JSONObject
                Toast.makeText(fragment.baseActivity!!, jsonObj.getString("message"), Toast.LENGTH_SHORT).show()
                val coinDialog = fragment.coinDialog
                // The isShowing check skips dismiss when the dialog exists but is already closed;
                // codes 13 and 14 repeat this sequence with nested checks.
                if (coinDialog != null && coinDialog.isShowing) {
                    val dialog = fragment.coinDialog
                    dialog!!.dismiss()
                }
            }
            13 -> {
                val fragment = context as AudioStreamingFragment
                val jsonObj = dataObject as JSONObject
                Toast.makeText(fragment.baseActivity!!, jsonObj.getString("message"), Toast.LENGTH_SHORT).show()
                val coinDialog = fragment.coinDialog
                if (coinDialog != null) {
                    if (coinDialog.isShowing) {
                        val dialog = fragment.coinDialog
                        dialog!!.dismiss()
                    }
                }
            }
            14 -> {
                val fragment = context as AudioStreamingFragment
                val jsonObj = dataObject as JSONObject
                Toast.makeText(fragment.baseActivity!!, jsonObj.getString("message"), Toast.LENGTH_SHORT).show()
                val coinDialog = fragment.coinDialog
                if (coinDialog != null) {
                    if (coinDialog.isShowing) {
                        val dialog = fragment.coinDialog
                        dialog!!.dismiss()
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }
}
