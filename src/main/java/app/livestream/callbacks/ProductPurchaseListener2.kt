package app.livestream.callbacks

import com.zennevan.livestream.ui.LiveVideoStreamActivity
import e.c.a.a.c
import e.c.a.a.e_2
import e.c.a.a.i

class ProductPurchaseListener2(private val activity: LiveVideoStreamActivity, private val productId: String) : c {
    override fun a(billingResult: e_2) {
        // response code 0: connected, query the in-app product
        if (billingResult.a == 0) {
            val skuList = ArrayList<String>()
            skuList.add(productId)
            val params = i.a()
            params.b(skuList)
            // The query is for the "inapp" product type, holding only productId.
            params.a = "inapp"
            // When billingClient is null, no query is made and SkuDetailsQueryListener is never
            // called.
            activity.billingClient?.d(params.a(), SkuDetailsQueryListener(activity))
        }
    }

    /**
     * Left empty, so nothing happens here.
     */
    override fun b() {

    }

}
