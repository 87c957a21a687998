/*
 * Turns a Stripe card tokenization result into a coin purchase request. On success it builds a
 * JSON payload from the token id and the amounts in the activity's moneyToCoinModel, then emits it
 * on the shared socket as buyCoinsStripe. On error it hides the progress bar and shows the
 * exception message in a toast.
 */
package app.callbacks

import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Toast
import com.zennevan.AddCardDetailsActivity
import com.zennevan.R
import com.stripe.android.ApiResultCallback
import com.stripe.android.model.StripeModel
import com.stripe.android.model.Token
import org.json.JSONObject

class CardTokenCallback(private val activity: AddCardDetailsActivity) : ApiResultCallback<StripeModel> {

    override fun onError(e: Exception) {
        val progressBar = activity.findViewById<ProgressBar>(R.id.progresBar)
        progressBar.visibility = View.GONE
        activity.runOnUiThread {
            Toast.makeText(activity,e.message.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onSuccess(stripeModel: StripeModel) {
        // The unchecked cast throws ClassCastException if Stripe hands back any model other than a
        // Token.
        val token = stripeModel as Token
        val cardToken: String = token.id
        val payloadObj = JSONObject().apply {
            put("card_token", cardToken)
        }

        val nigeriaRadioButton = activity.findViewById<RadioButton>(R.id.countryNigeria)
        val model = activity.moneyToCoinModel

        payloadObj.apply {
            // The Nigeria radio button picks money_naira over money. If moneyToCoinModel is null,
            // each value is null, and org.json's put with a null value removes the key instead of
            // storing it.
            put("money", if (nigeriaRadioButton.isChecked) model?.money_naira else model?.money)
            put("total_coins", model?.total_coins)
            put("main_coins", model?.main_coins)
            put("extra_coins", model?.extra_coins)
            // This path sends location "2", while PaymentCallback sends "1" for the same purchase
            // fields.
            put("location", "2")
        }

        BaseActivity.socketManager?.emit("buyCoinsStripe", "response", payloadObj, true, false, activity)
    }
}
