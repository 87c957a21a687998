/*
 * Shows the message of a cashOutToPaypal reply. Closing it ends the activity if the reply code was
 * 1, and otherwise just dismisses it.
 */
package com.zennevan

import app.dialog.CloseableAlertDialog

class CashOutPaypalDialog(
    private val cashOutBankAccountResult: CashOutPaypalResult,
    activity: CashOutRequestActivity,
    message: String
) : CloseableAlertDialog(activity, message) {
    override fun onCloseClicked() {
        if (cashOutBankAccountResult.code == 1) {
            cashOutBankAccountResult.activity.finish()
        } else {
            dismiss()
        }
    }
}
