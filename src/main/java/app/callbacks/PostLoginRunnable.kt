package app.callbacks

import android.content.Intent
import com.zennevan.DashBoardActivity
import com.zennevan.InterestActivity
import com.zennevan.OtpVerificationActivity

/**
 * Routes after a phone sign-in as LoginActivity.handleLoginData does: interests still to choose
 * (set_interests 0) open InterestActivity, anything else the dashboard, as a new task.
 */
class PostLoginRunnable(private val activity: OtpVerificationActivity) : Runnable {
    override fun run() {
        if (activity.loginResponse.setInterests == null || activity.loginResponse.setInterests!! != 0) {
            val intent = Intent(activity, DashBoardActivity::class.java)
            intent.putExtra("isFromSplash", true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
        } else {
            val intent = Intent(activity, InterestActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
        }
    }
}
