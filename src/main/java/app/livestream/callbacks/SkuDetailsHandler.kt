/*
 * Handles the Play Billing reply to a product details query by launching a purchase flow on the
 * activity for each returned product.
 */
package app.livestream.callbacks

import android.util.Log
import app.util2.TextHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.zennevan.livestream.ui.LiveAudioStreamActivity

class SkuDetailsHandler(val activity: LiveAudioStreamActivity) : SkuDetailsResponseListener {

    /**
     * Nothing happens unless the response code is OK and the list is non-null and non-empty.
     */
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                // Every entry is stored on activity.skuDetails and launched in turn, so with two
                // entries two flows start and skuDetails ends as the second; a null billingClient
                // skips the launch silently.
                for (skuDetails in skuDetailsList) {
                    Log.d("TAG_INAPP", "skuDetails == $skuDetails \n")
                    activity.skuDetails = skuDetails

                    val params = TextHelper.buildBillingParams(skuDetails)
                    val billingClient = activity.billingClient
                    billingClient?.launchBillingFlow(activity, params)
                }
            }

        }
    }
}
