/*
 * Runnable that shows a long toast using the application context.
 */
package app.callbacks

import android.widget.Toast

class ToastRunnable(private val activity: BaseActivity, private val message: String) : Runnable {

    override fun run() {
        Toast.makeText(activity.applicationContext, message, Toast.LENGTH_LONG).show()
    }
}
