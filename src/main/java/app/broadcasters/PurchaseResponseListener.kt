/*
 * Handles the result of consuming a Play purchase. On failure it only logs the billing message. On
 * success it reports the purchase to the server as buyCoinsFromGooglePlay, combining the order id
 * and token from the purchase with the product id and coin amounts of the owner's selected bundle.
 */
package app.broadcasters

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import org.json.JSONObject

class PurchaseResponseListener(private val coinsFragment: WalletCoinsFragment, private val purchase: Purchase) : ConsumeResponseListener {
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        // Any result other than OK leaves the server uninformed; the purchase is only logged.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w("TAG_INAPP", billingResult.debugMessage)
        } else {
            Log.d("TAG_INAPP", "Success")

            val json = JSONObject()
            json.put("product_id", coinsFragment.selectedRelation?.product_id.toString().trim())
            json.put("order_id", purchase.orderId.trim())
            json.put("purchase_token", purchase.purchaseToken.trim())
            json.put("money", coinsFragment.selectedRelation?.money)
            json.put("total_coins", coinsFragment.selectedRelation?.total_coins)
            json.put("main_coins", coinsFragment.selectedRelation?.main_coins)
            json.put("extra_coins", coinsFragment.selectedRelation?.extra_coins)

            // Without a socket manager the report is not sent; otherwise the reply is delivered to
            // the wallet fragment.
            if (coinsFragment.socketManager != null) {
                coinsFragment.socketManager!!.emit("buyCoinsFromGooglePlay", "response", json, true, false, coinsFragment)
            }
        }
    }
}
