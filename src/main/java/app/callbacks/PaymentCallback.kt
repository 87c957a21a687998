/*
 * Handles Paystack charge results for the add-card screen. On success it hides the progress bar,
 * then on the UI thread builds a JSON payload. The payload holds the trimmed transaction reference
 * plus the money, total, main and extra coins from the activity's moneyToCoinModel. It emits this
 * payload on the shared socket as buyCoinsFromApp. On error it hides the progress bar, shows the
 * message in a toast and logs it. beforeValidate only logs the reference. The payload fields match
 * CardTokenCallback except for the id key, location value and event name.
 */
package app.callbacks

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Toast
import com.zennevan.AddCardDetailsActivity
import com.zennevan.R
import org.json.JSONObject
import co.paystack.android.Paystack
import co.paystack.android.Transaction

class PaymentCallback (private val activity:AddCardDetailsActivity):Paystack.TransactionCallback {
    /**
     * Both arguments may be null. A null error shows the toast text "null", because toString runs
     * after the safe call.
     */
    override fun onError(error: Throwable?, response: Transaction?) {
        val progressBar = activity.findViewById<ProgressBar>(R.id.progresBar)
        progressBar.visibility = View.GONE
        activity.runOnUiThread {
            Toast.makeText(activity,error?.message.toString(),Toast.LENGTH_SHORT).show()
        }
        Log.d("Zennevan == ","== onError Error == " + error?.message)
    }

    override fun beforeValidate(response: Transaction?) {
        // Only logs the reference and does not change the UI.
        Log.d("Zennevan == ","== beforeValidate Reference ==" + response?.reference)
    }

    override fun onSuccess(response: Transaction?) {
        val progressBar = activity.findViewById<ProgressBar>(R.id.progresBar)
        progressBar.visibility = View.GONE
        activity.runOnUiThread {
            val payload = JSONObject().apply {
                // A null response or reference becomes the string "null", because toString runs
                // before trim.
                put("reference_or_charge_id", response?.reference.toString().trim())
            }

            val nigeriaRadioButton = activity.findViewById<RadioButton>(R.id.countryNigeria)
            val model = activity.moneyToCoinModel

            payload.apply {
                // The Nigeria radio button selects money_naira, otherwise money. A null model
                // removes each amount key instead of storing null.
                put("money", if (nigeriaRadioButton.isChecked) model?.money_naira else model?.money)
                put("total_coins", model?.total_coins)
                put("main_coins", model?.main_coins)
                put("extra_coins", model?.extra_coins)
                // This path sends location "1", while CardTokenCallback sends "2".
                put("location", "1")
            }

            BaseActivity.socketManager?.emit("buyCoinsFromApp", "response", payload, true, false, activity)
        }
        Log.d("Zennevan == ","== onSuccess Reference ==" + response?.reference)
    }
}
