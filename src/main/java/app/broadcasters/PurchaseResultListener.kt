/*
 * Handles the result of consuming a Play Billing purchase. On success it builds a JSON body from
 * the fragment's selectedCoinPackage and the purchase's order id and token, then emits it over the
 * host's socket manager. On failure it only logs.
 */
package app.broadcasters

import android.util.Log
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import org.json.JSONObject

class PurchaseResultListener(
    private val host: SingleLiveStreamFragment,
    private val purchase: Purchase
) : ConsumeResponseListener {

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        // Any code other than 0, the billing library's OK, is logged with its debug message and
        // nothing is sent.
        if (billingResult.responseCode != 0) {
            Log.w("TAG_INAPP", billingResult.debugMessage)
        } else {
            Log.d("TAG_INAPP", " Update the appropriate tables/databases to grant user the items")

            val jsonObject = JSONObject()
            // With no package selected, the safe call gives null and toString turns it into the
            // text "null" for product_id.
            jsonObject.put("product_id", host.selectedCoinPackage?.product_id.toString().trim())
            jsonObject.put("order_id", purchase.orderId.toString().trim())
            jsonObject.put("purchase_token", purchase.purchaseToken.toString().trim())
            jsonObject.put("money", host.selectedCoinPackage?.money)
            jsonObject.put("total_coins", host.selectedCoinPackage?.total_coins)
            jsonObject.put("main_coins", host.selectedCoinPackage?.main_coins)
            jsonObject.put("extra_coins", host.selectedCoinPackage?.extra_coins)
            host.socketManager?.emit("buyCoinsFromGooglePlay", "response", jsonObject, true, false, host)
        }
    }
}
