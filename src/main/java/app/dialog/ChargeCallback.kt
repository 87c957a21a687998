/*
 * Handles Paystack charge outcomes for CardPaymentDialog, and every outcome logs the reference or
 * error message. Success hides the progress bar and posts startCardPayment with the trimmed
 * reference and type "1". An error hides the bar and shows the throwable's message as a toast.
 */
package app.dialog

import co.paystack.android.Paystack
import co.paystack.android.Transaction
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.zennevan.R

internal class ChargeCallback(private val owner: CardPaymentDialog) : Paystack.TransactionCallback {
    override fun beforeValidate(reference: Transaction?) {
        Log.e(
            "AppLog == ",
            StringBuilder("== beforeValidate Reference ==")
                .append(reference?.reference).toString()
        )
    }

    /**
     * If reference is null, reference?.reference.toString() yields the text "null", which is then passed
     * to startCardPayment.
     */
    override fun onSuccess(reference: Transaction?) {
        owner.findViewById<ProgressBar>(R.id.progresBar)!!.visibility = View.GONE
        // Nothing runs when hostActivity is null, so the payment is not started.
        owner.hostActivity?.runOnUiThread {
            // relationModel must be set before the charge starts, since the !! here runs inside
            // the posted block on the UI thread.
            owner.startCardPayment(
                reference?.reference.toString().trim(),
                "1",
                owner.relationModel!!
            )
        }
        Log.e(
            "AppLog == ",
            StringBuilder("== onSuccess Reference ==")
                .append(reference?.reference).toString()
        )
    }

    override fun onError(throwable: Throwable?, reference: Transaction?) {
        owner.findViewById<ProgressBar>(R.id.progresBar)!!.visibility = View.GONE

        // The toast is posted through the host activity's UI thread. A null throwable or message
        // shows as the text "null".
        owner.hostActivity?.runOnUiThread {
            Toast.makeText(
                owner.context!!, throwable?.message.toString(),
                Toast.LENGTH_SHORT
            ).show()
        }

        Log.e(
            "AppLog == ",
            StringBuilder("== onError Error == ")
                .append(throwable?.message).toString()
        )
    }
}
