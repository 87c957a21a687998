/*
 * Reacts to the billing connection finishing setup. On an OK result it queries in-app details for
 * the one product id it was given, and hands the answer to SkuDetailsLaunchListener, which starts
 * the purchase.
 */
package app.broadcasters

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsParams

class BillingSetupListener(private val owner: WalletCoinsFragment, private val sku: String) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // The BillingClient is ready.

            val skuList = ArrayList<String?>()
            skuList.add(sku)
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
            // Without a billing client on the owner, the query is skipped and no purchase starts.
            if (owner.billingClient != null) {
                owner.billingClient?.querySkuDetailsAsync(params.build(), SkuDetailsLaunchListener(owner))
            }
        }
    }

    /**
     * A dropped connection is ignored; nothing here retries the setup.
     */
    override fun onBillingServiceDisconnected() {
    }
}
