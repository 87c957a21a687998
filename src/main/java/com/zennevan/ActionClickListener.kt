/*
 * Handles clicks on two controls of CashOutRequestActivity; the position given at construction
 * picks the action. One action asks the server, over the shared socket, for the bank list, and the
 * reply comes back through the activity's onMessageReceived. The other clears any saved-account
 * selection and shows the manual account entry views.
 */
package com.zennevan

import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import app.callbacks.BaseActivity

import org.json.JSONObject

// position 0 requests the bank list, otherwise the new account form is shown
class ActionClickListener(
    private val position: Int,
    private val activity: CashOutRequestActivity
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (position) {
            0 -> {
                val jsonObject = JSONObject()

                BaseActivity.socketManager?.emit(
                    "getNigeriaBanks",
                    "response",
                    jsonObject,
                    true,
                    false,
                    activity
                )
            }
            else -> {
                // Setting selectedPosition to -1 sends the submit handler down its manual path to
                // confirmCashOut, which reads the typed account fields instead of a saved account.
                if (activity.savedAccountsAdapter != null) {
                    activity.savedAccountsAdapter?.selectedPosition = -1
                    activity.savedAccountsAdapter?.notifyDataSetChanged()
                }
                activity.findViewById<AppCompatTextView>(R.id.bankdetailtext).visibility =
                    View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.linearNigeria).visibility = View.VISIBLE
            }
        }
    }
}
