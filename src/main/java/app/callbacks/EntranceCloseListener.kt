/*
 * Closes the entrance-effect screen by finishing the activity on any click.
 */
package app.callbacks

import android.view.View
import com.zennevan.EntranceEffectActivity

class EntranceCloseListener(private val activity : EntranceEffectActivity) : View.OnClickListener
{
    override fun onClick(view : View?)
    {
        activity.finish()
    }
}
