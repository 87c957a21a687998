/*
 * Handles the billing library's consume result for a purchase. On failure it only logs the debug
 * message. On success it builds a JSON report from the purchase's order id and token plus the
 * host's selected coin package, then emits it over the host's socket as buyCoinsFromGooglePlay.
 */
package app.livestream.callbacks

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import org.json.JSONObject

class PurchaseTokenListener(private val host: AudioStreamingFragment, private val purchase: Purchase) : ConsumeResponseListener {

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
       // Any non-OK response code logs a warning and reports nothing to the server.
       if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w("TAG_INAPP", billingResult.debugMessage)
       }
       else {
            Log.d("TAG_INAPP", " Update the appropriate tables/databases to grant user the items")
            // put() with a null value leaves the key out
            val body = JSONObject().apply {
                        // The string template turns a null selection or product_id into the text
                        // "null", so this key is never left out.
                        put("product_id", "${host.selectedMoneyRelation?.product_id}".trim())
                        put("order_id", purchase.orderId.toString().trim())
                        put("purchase_token", purchase.purchaseToken.toString().trim())
                        put("money", host.selectedMoneyRelation?.money)
                        put("total_coins", host.selectedMoneyRelation?.total_coins)
                        put("main_coins", host.selectedMoneyRelation?.main_coins)
                        put("extra_coins", host.selectedMoneyRelation?.extra_coins)
            }
            // The purchase is reported only after the consume succeeds, and nothing is sent when
            // socketManager is null.
            host.socketManager?.emit("buyCoinsFromGooglePlay", "response", body, true, false, host)
        }
    }
}
