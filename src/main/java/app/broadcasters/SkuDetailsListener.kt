/*
 * Billing listener that, after a successful reply with at least one SKU, stores each SKU on the
 * stream fragment and launches a purchase flow for it.
 */
package app.broadcasters

import android.util.Log
import app.util2.TextHelper
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsResponseListener

class SkuDetailsListener(
    private val streamFragment: SingleLiveStreamFragment
) : SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        // Response code 0 is BillingResponseCode.OK. A null or empty list skips everything.
        if (billingResult.responseCode == 0 && !skuDetailsList.isNullOrEmpty()) {
            for (skuDetails in skuDetailsList) {
                Log.d("TAG_INAPP", "skuDetails == $skuDetails \n")
                // With several SKUs, the fragment keeps only the last one stored.
                streamFragment.skuDetails = skuDetails
                val billingParams = TextHelper.buildBillingParams(skuDetails)
                streamFragment.billingClient?.launchBillingFlow(streamFragment.baseActivity!!, billingParams)
            }
        }
    }
}
