package app.callbacks

import android.content.Context
import app.dialog.ContextDialogBase
import com.zennevan.CashOutRequestActivity

/**
 * resA, resB and resC go unchanged to ContextDialogBase along with activity.
 */
class CashOutRequestContextTask(val context: CashOutRequestActivity, activity: Context,resA:String ,resB:String ,resC:String ): ContextDialogBase(activity,resA, resB, resC)
{
}
