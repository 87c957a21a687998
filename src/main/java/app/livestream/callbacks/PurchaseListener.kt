/*
 * Listens for billing client setup. Once setup reports OK, it asks the host's billing client for
 * details of one in-app product and hands the results to a SkuDetailsListener bound to the same
 * fragment. Any other result, or a disconnect, does nothing.
 */
package app.livestream.callbacks

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsParams
import java.util.ArrayList

// handle setup done
class PurchaseListener(
	private val host: AudioStreamingFragment,
	private val productId: String
) : BillingClientStateListener {
	override fun onBillingSetupFinished(billingResult: BillingResult) {
		if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
			val skuList = ArrayList<String>()
			skuList.add(productId)
			val params = SkuDetailsParams.newBuilder()
			params.setSkusList(skuList)
			params.setType("inapp")
			host.billingClient?.querySkuDetailsAsync(params.build(), SkuDetailsListener(host))
		}
	}

	override fun onBillingServiceDisconnected() {}
}
