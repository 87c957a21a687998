/*
 * Closes the wallet screen by finishing the activity on any click.
 */
package app.callbacks

import android.view.View
import com.zennevan.WalletActivity

class WalletCloseListener(private val activity : WalletActivity) : View.OnClickListener
{
    override fun onClick(view : View?)
    {
        activity.finish()
    }
}
