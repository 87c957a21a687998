package app.callbacks

import android.content.Context
import app.dialog.ContextDialogBase
import com.zennevan.CashOutRequestActivity

/**
 * resA, resB and resC go unchanged to ContextDialogBase along with context.
 */
class CashOutRequestContextTask(val activity: CashOutRequestActivity, context: Context,resA:String ,resB:String ,resC:String ): ContextDialogBase(context,resA, resB, resC)
{
}
