/*
 * Reports a consumed in-app coin purchase to the server over the shared socket. On an OK response
 * it builds a JSON body from the purchase's order id and token and the coin package the activity
 * has selected, then emits it as buyCoinsFromGooglePlay. Any other response code only logs the
 * billing debug message.
 */
package app.livestream.callbacks

import android.util.Log
import app.callbacks.BaseActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import org.json.JSONObject

class CoinPurchaseListener(
    private val activity: LiveAudioStreamActivity,
    private val purchase: Purchase
) : ConsumeResponseListener {

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        // Only an OK result sends anything, so a failed consume never reports the purchase.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Handle the success of the consume operation.
            Log.d("TAG_INAPP", " Update the appropriate tables/databases to grant user the items")
            // Report the consumed purchase to the server so the coins get credited
            val jsonObject = JSONObject()
            // Package fields are read from the activity when the callback runs. If no package is
            // selected, the numeric keys below are put as null, which JSONObject treats as
            // removing them from the body.
            jsonObject.put("product_id", activity.selectedCoinPackage?.product_id.toString().trim())
            jsonObject.put("order_id", purchase.orderId.toString().trim())
            jsonObject.put("purchase_token", purchase.purchaseToken.toString().trim())
            jsonObject.put("money", activity.selectedCoinPackage?.money)
            jsonObject.put("total_coins", activity.selectedCoinPackage?.total_coins)
            jsonObject.put("main_coins", activity.selectedCoinPackage?.main_coins)
            jsonObject.put("extra_coins", activity.selectedCoinPackage?.extra_coins)
            BaseActivity.socketManager?.emit("buyCoinsFromGooglePlay", "response", jsonObject, true, false, activity)
        } else Log.w("TAG_INAPP", billingResult.debugMessage)
    }
}
