/*
 * Receives in-app product details and starts the purchase flow for each product returned, on the
 * fragment's host activity.
 */
package app.livestream.callbacks

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

class SkuDetailsListener(private val activity: AudioStreamingFragment) : SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return

        // A null list does nothing. With several entries, each one launches a flow, and skuDetails
        // keeps the last one.
        skuDetailsList?.forEach { skuDetails ->
            Log.d("TAG_INAPP", "skuDetails == $skuDetails \n")
            activity.skuDetails = skuDetails

            val billingParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
            // activity!! throws if the fragment is not attached to an activity.
            activity.billingClient?.launchBillingFlow(activity.activity!!, billingParams)
        }
    }
}
