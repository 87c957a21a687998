/*
 * Receives the card token result. On success, the token id goes to startCardPayment as type "2"
 * with the dialog's relationModel; on error, only the progress bar is hidden.
 */
package app.dialog

import android.view.View
import android.widget.ProgressBar
import com.zennevan.R
import com.stripe.android.ApiResultCallback
import com.stripe.android.model.StripeModel
import com.stripe.android.model.Token

class CardTokenCallback(private val owner: CardPaymentDialog) : ApiResultCallback<com.stripe.android.model.StripeModel> {
    override fun onSuccess(result: StripeModel) {
        owner.startCardPayment((result as Token).id, "2", owner.relationModel!!)
    }

    override fun onError(e: Exception) {
        owner.findViewById<ProgressBar>(R.id.progresBar)!!.visibility = View.GONE
    }
}
