/*
 * Shows the message of a stored-account cash-out reply. Closing it finishes the activity when the
 * code was 1, and otherwise only dismisses the dialog.
 */
package com.zennevan

import app.dialog.CloseableAlertDialog

class CashOutStoredAccountDialog(
    private val cashOutStoredAccountResult: CashOutStoredAccountResult,
    activity: CashOutRequestActivity,
    message: String
) : CloseableAlertDialog(activity, message) {
    override fun onCloseClicked() {
        if (cashOutStoredAccountResult.code == 1) {
            cashOutStoredAccountResult.activity.finish()
        } else {
            dismiss()
        }
    }
}
