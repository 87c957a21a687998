package app.livestream.callbacks

import com.zennevan.livestream.ui.LiveVideoStreamActivity
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsParams

class ProductPurchaseListener2(private val activity: LiveVideoStreamActivity, private val productId: String) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // response code 0: connected, query the in-app product
        if (billingResult.responseCode == 0) {
            val skuList = ArrayList<String>()
            skuList.add(productId)
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList)
            // The query is for the "inapp" product type, holding only productId.
            params.setType("inapp")
            // When billingClient is null, no query is made and SkuDetailsListener2 is never
            // called.
            activity.billingClient?.querySkuDetailsAsync(params.build(), SkuDetailsListener2(activity))
        }
    }

    /**
     * Left empty, so nothing happens here.
     */
    override fun onBillingServiceDisconnected() {

    }

}
