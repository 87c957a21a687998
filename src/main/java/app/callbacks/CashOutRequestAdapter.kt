package app.callbacks

import app.dialog.RequestListBaseAdapter
import com.zennevan.CashOutRequestActivity

/**
 * Only appConfig and data are passed on to RequestListBaseAdapter.
 */
class CashOutRequestAdapter(val context: CashOutRequestActivity, mBlessingExchanges:ArrayList<*>, appConfig: AppConfig, state:Int
                            ,data:ArrayList<*>): RequestListBaseAdapter(appConfig,data) {

}
