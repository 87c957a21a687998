/*
 * Once the billing client connects, it queries details for the single in-app product productId and
 * hands the result to SkuDetailsHandler.
 */
package app.livestream.callbacks

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsParams
import com.zennevan.livestream.ui.LiveAudioStreamActivity

class ProductPurchaseListener(private val activity: LiveAudioStreamActivity, private val productId: String) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // A failed setup returns quietly, so no query is made and no purchase starts.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return

        val skuList = ArrayList<String>().apply { add(productId) }
        val params = SkuDetailsParams.newBuilder().apply {
            setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        }

        activity.billingClient?.querySkuDetailsAsync(params.build(), SkuDetailsHandler(activity))
    }

    /**
     * A dropped connection is ignored; nothing reconnects here.
     */
    override fun onBillingServiceDisconnected() {
    }
}
