/*
 * Routes any click on the bound view to the password-change activity's back-press handling.
 */
package app.callbacks

import android.view.View
import com.zennevan.ChangePasswordActivity

class ChangePasswordBackListener(private val activity: ChangePasswordActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
