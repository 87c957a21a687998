/*
 * Posted by onMessageReceived for a cashOutToBankAccount reply, it shows the server message in a
 * dialog that cannot be cancelled.
 */
package com.zennevan

import org.json.JSONObject

class CashOutBankAccountResult(
    val activity: CashOutRequestActivity,
    val code: Int,
    val jsonObject: JSONObject
) : Runnable {
    override fun run() {
        val message = jsonObject.getString("message")
        val task = CashOutBankAccountDialog(this, activity, message)
        task.setCancelable(false)
        task.show()
    }

}
