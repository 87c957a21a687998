/*
 * List adapter that passes appConfig and the bank detail list straight to RequestListBaseAdapter;
 * cashOutActivity is kept as a property.
 */
package app.callbacks

import app.dialog.RequestListBaseAdapter
import com.zennevan.CashOutRequestActivity
import com.zennevan.Model.BankDetailResponse

class CashOutRequestAdapter(val cashOutActivity: CashOutRequestActivity, mBlessingExchanges:ArrayList<*>, appConfig: BaseActivity, state:Int
                            ,data:ArrayList<BankDetailResponse>): RequestListBaseAdapter(appConfig,data) {

}
