package app.dialog

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.zennevan.R

internal class ChargeCallback(private val owner: CardPaymentDialog) : y.a.a.a_2.a_3 {
    override fun b(reference: y.a.a.c?) {
        Log.e(
            "AppLog == ",
            StringBuilder("== beforeValidate Reference ==")
                .append(reference?.b).toString()
        )
    }

    /**
     * If reference is null, reference?.b.toString() yields the text "null", which is then passed
     * to startCardPayment.
     */
    override fun c(reference: y.a.a.c?) {
        owner.findViewById<ProgressBar>(R.id.progresBar)!!.visibility = View.GONE
        // Nothing runs when context is null, so the payment is not started.
        owner.context?.runOnUiThread {
            owner.startCardPayment(
                reference?.b.toString().trim(),
                "1",
                owner.relationModel!!
            )
        }
        Log.e(
            "AppLog == ",
            StringBuilder("== onSuccess Reference ==")
                .append(reference?.b).toString()
        )
    }

    override fun a(throwable: Throwable?, reference: y.a.a.c?) {
        owner.findViewById<ProgressBar>(R.id.progresBar)!!.visibility = View.GONE

        // A null throwable makes the toast show the text "null".
        owner.context?.runOnUiThread {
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
