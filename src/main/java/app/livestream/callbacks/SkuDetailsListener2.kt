/*
 * Handles SKU details query results. Only when the response is OK and the list is non-empty, it
 * logs each entry, stores it on the activity and launches a purchase flow with parameters built by
 * TextHelper.
 */
package app.livestream.callbacks

import android.util.Log
import app.util2.TextHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.zennevan.livestream.ui.LiveVideoStreamActivity

class SkuDetailsListener2(private val activity: LiveVideoStreamActivity) : SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(billingResult: BillingResult, toList: MutableList<SkuDetails>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && toList != null && toList.isNotEmpty()) {
            // Each entry overwrites activity.skuDetails and launches its own flow, so with several
            // SKUs the last one stays stored. No flow starts if billingClient is null.
            for (skuDetails: SkuDetails in toList) {
                val text = "skuDetails == " + skuDetails + " \n"
                Log.d("TAG_INAPP", text)
                activity.skuDetails = skuDetails
                val billingFlowParams = TextHelper.buildBillingParams(skuDetails)
                activity.billingClient?.launchBillingFlow(activity, billingFlowParams)
            }
        }
    }
}
