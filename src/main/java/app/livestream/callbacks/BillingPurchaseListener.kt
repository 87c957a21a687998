/*
 * Reports a consumed Google Play coin purchase to the server. On a successful consume it packs the
 * purchase ids and the screen's selected coin package into JSON and emits it on the shared socket;
 * on any other result it only logs.
 */
package app.livestream.callbacks

import android.util.Log
import app.callbacks.BaseActivity
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import org.json.JSONObject

class BillingPurchaseListener(
    private val activity: LiveVideoStreamActivity,
    private val purchase: Purchase
) : ConsumeResponseListener {

    override fun onConsumeResponse(
        billingResult: BillingResult,
        purchaseToken: String
    ) {
        // Zero is the billing library's OK code, and any other result skips the server call.
        if (billingResult.responseCode == 0) {
            Log.d(
                "TAG_INAPP",
                " Update the appropriate tables/databases to grant user the items"
            )

            val act = activity
            val p = purchase
            val data = JSONObject()
            data.put(
                "product_id",
                act.selectedCoinPackage?.product_id.toString().trim()
            )
            data.put("order_id", p.orderId.toString().trim())
            // The token sent is the stored purchase's own token, not the purchaseToken argument.
            data.put("purchase_token", p.purchaseToken.toString().trim())
            // The package amounts are read when the consume finishes, so they reflect whichever
            // package the screen holds at that moment.
            data.put("money", act.selectedCoinPackage?.money)
            data.put("total_coins", act.selectedCoinPackage?.total_coins)
            data.put("main_coins", act.selectedCoinPackage?.main_coins)
            data.put("extra_coins", act.selectedCoinPackage?.extra_coins)

            BaseActivity.socketManager?.emit(
                "buyCoinsFromGooglePlay",
                "response",
                data,
                true,
                false,
                act
            )
        } else {
            Log.w("TAG_INAPP", billingResult.debugMessage)
        }
    }

}
