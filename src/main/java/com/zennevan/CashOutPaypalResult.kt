/*
 * Runs on the UI thread after a cashOutToPaypal reply and shows the server message in a dialog
 * that cannot be cancelled.
 */
package com.zennevan

import org.json.JSONObject

class CashOutPaypalResult(
    val activity: CashOutRequestActivity,
    val code: Int,
    val jsonObject: JSONObject
) : Runnable {
    override fun run() {
        val message = jsonObject.getString("message")
        val task = CashOutPaypalDialog(this, activity, message)
        task.setCancelable(false)
        task.show()
    }

}
