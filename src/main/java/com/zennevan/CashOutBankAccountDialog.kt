/*
 * Shows a cash-out reply message. Closing it finishes the whole activity when the reply code was
 * 1; otherwise it only dismisses the dialog.
 */
package com.zennevan

import app.dialog.CloseableAlertDialog

class CashOutBankAccountDialog(
    private val cashOutBankAccountResult: CashOutBankAccountResult,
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
