/*
 * Receives product details for a coin purchase. For each returned product it stores the details on
 * the owner and starts the Play billing flow from the owner's activity.
 */
package app.broadcasters

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import app.util2.TextHelper

class SkuDetailsLaunchListener(private val owner: WalletCoinsFragment) : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(billingResult: BillingResult, list: MutableList<SkuDetails>?) {
        // A failed query or an empty list does nothing, so no purchase screen opens.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !list.isNullOrEmpty()) {
            // Process the result.
            for (skuDetails in list) {
                Log.d("TAG_INAPP", "skuDetails == $skuDetails \n")

                // With several products, each one launches a flow, and the last one stays stored
                // on the owner.
                owner.skuDetails = skuDetails

                val billingFlowParams = TextHelper.buildBillingParams(skuDetails)

                if (owner.billingClient != null) {
                    // Throws if owner.activity is null.
                    owner.billingClient!!.launchBillingFlow(owner.activity!!, billingFlowParams)
                }
            }


        }
    }
}
