/*
 * Keeps the cash-out form consistent when a radio button changes in either of two groups; the
 * position given at construction says which group this instance serves. Choosing PayPal hides
 * every bank view and shows payout text with the login email. Choosing bank payment reloads the
 * saved accounts. Switching country either re-enables bank payment or forces PayPal. When the
 * reload reply arrives, BankResponseRunnable changes visibility again.
 */
package com.zennevan

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

// position 0 handles the country group, 1 the payment method group
class PaymentMethodListener(
    private val position: Int,
    private val activity: CashOutRequestActivity
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (position == 1) {
            when (checkedId) {
                R.id.paymentMethodBankName -> {
                    // Bank payment does nothing unless countryNigeria is checked. After the
                    // reload, the saved-account reply decides between the list and the manual
                    // form.
                    if (activity.findViewById<RadioButton>(R.id.countryNigeria).isChecked) {
                        activity.findViewById<RelativeLayout>(R.id.relativePaypal).visibility =
                            View.GONE
                        activity.loadSavedBankDetails()

                    }
                }
                R.id.paymentMethodPaypal -> {
                    activity.findViewById<RelativeLayout>(R.id.relativePaypal).visibility =
                        View.VISIBLE
                    activity.findViewById<AppCompatTextView>(R.id.paypaltext).text =
                        StringBuilder().append("Your funds will be paid out into your PayPal account ")
                            .append(
                                activity.loginResponse?.email
                            ).toString()
                    // All four bank views are hidden so only the PayPal section stays. Submit then
                    // takes the PayPal path because paymentMethodPaypal is checked.
                    activity.findViewById<RecyclerView>(R.id.recyclerViewSavedAccounts).visibility =
                        View.GONE
                    activity.findViewById<AppCompatTextView>(R.id.bankdetailtext).visibility =
                        View.GONE
                    activity.findViewById<LinearLayout>(R.id.linearNigeria).visibility =
                        View.GONE
                    activity.findViewById<AppCompatTextView>(R.id.addNewAccount).visibility =
                        View.GONE

                }
            }
        } else {
            when (checkedId) {
                R.id.countryNigeria -> {
                    activity.findViewById<RadioButton>(R.id.paymentMethodBankName).visibility =
                        View.VISIBLE
                    activity.findViewById<RadioButton>(R.id.paymentMethodBankName).isClickable =
                        true
                    activity.findViewById<RadioButton>(R.id.paymentMethodBankName).isEnabled = true
                    // Going back to countryNigeria keeps whichever payment method is checked. With
                    // PayPal, the PayPal section is redrawn; otherwise the saved accounts are
                    // reloaded.
                    if (activity.findViewById<RadioButton>(R.id.paymentMethodPaypal).isChecked) {
                        activity.findViewById<RelativeLayout>(R.id.relativePaypal).visibility =
                            View.VISIBLE
                        activity.findViewById<AppCompatTextView>(R.id.paypaltext).text =
                            StringBuilder().append("Your funds will be paid out into your PayPal account ")
                                .append(
                                    activity.loginResponse?.email
                                ).toString()
                        activity.findViewById<RecyclerView>(R.id.recyclerViewSavedAccounts).visibility =
                            View.GONE
                        activity.findViewById<AppCompatTextView>(R.id.bankdetailtext).visibility =
                            View.GONE
                        activity.findViewById<LinearLayout>(R.id.linearNigeria).visibility =
                            View.GONE
                        activity.findViewById<AppCompatTextView>(R.id.addNewAccount).visibility =
                            View.GONE


                    } else {
                        activity.findViewById<RelativeLayout>(R.id.relativePaypal).visibility =
                            View.GONE
                        activity.loadSavedBankDetails()

                    }
                }
                // Other countries allow PayPal only: bank payment is unchecked, disabled and
                // hidden.
                R.id.others -> {
                    activity.findViewById<RadioButton>(R.id.paymentMethodBankName).isChecked =
                        false
                    activity.findViewById<RadioButton>(R.id.paymentMethodBankName).isClickable =
                        false
                    activity.findViewById<RadioButton>(R.id.paymentMethodBankName).isEnabled = false
                    activity.findViewById<RadioButton>(R.id.paymentMethodBankName).visibility =
                        View.GONE
                    // Checking PayPal here fires the payment method group's listener with
                    // paymentMethodPaypal, which hides the bank views and shows the PayPal text.
                    activity.findViewById<RadioButton>(R.id.paymentMethodPaypal).isChecked = true

                }
            }
        }
    }
}
