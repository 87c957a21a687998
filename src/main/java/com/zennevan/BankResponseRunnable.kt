/*
 * Applies one socket reply to CashOutRequestActivity; it runs from runOnUiThread, and
 * onMessageReceived picks its position from the reply's method_name. A saved-account reply
 * replaces the activity's accountDetails and switches between the saved list and the manual entry
 * form. A bank-list reply replaces bankDetails and opens a picker. A delete reply reloads saved
 * accounts or shows the server message. In the two list branches nothing changes unless code is 1
 * and the reply has a data key.
 */
package com.zennevan

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.zennevan.Model.AccountDetailResponse
import com.zennevan.Model.BankDetailResponse

import app.callbacks.AccountDetailListType
import app.callbacks.BankDetailListType
import app.callbacks.CashOutRequestAdapter
import app.callbacks.adapters.SavedAccountsAdapter

import org.json.JSONObject

// position 0: saved bank details, 1: delete result, 2: bank list
class BankResponseRunnable(
    private val position: Int,
    private val code: Int,
    private val activity: CashOutRequestActivity,
    private val jsonObject: JSONObject
) : Runnable {
    override fun run() {
        when (position) {
            0 -> {
                if (code == 1) {
                    if (jsonObject.has("data")) {
                        val accountArray = jsonObject.getJSONArray("data")
                        // The type from AccountDetailListType is passed to Gson so that the JSON
                        // array is read as a list of AccountDetailResponse objects.
                        val accountDetailListType = AccountDetailListType()


                        val accountDetails = Gson().fromJson<ArrayList<AccountDetailResponse>>(
                            accountArray.toString(),
                            accountDetailListType.type
                        )

                        // The list is cleared in place before it is refilled, so an empty data
                        // array leaves no old accounts behind. The adapter built below receives
                        // this same list instance, so its row positions match the indexes that
                        // submit and delete use.
                        activity.accountDetails.clear()
                        if (!accountDetails.isEmpty()) {

                            activity.accountDetails.addAll(accountDetails)
                        }
                        // With at least one account, the saved list and the add-new link are shown
                        // and the manual form is hidden. With none, it is the reverse, and the
                        // user can only enter details by hand.
                        if (activity.accountDetails.size > 0) {
                            activity.findViewById<RecyclerView>(R.id.recyclerViewSavedAccounts).visibility =
                                View.VISIBLE
                            activity.findViewById<AppCompatTextView>(R.id.bankdetailtext).visibility =
                                View.GONE
                            activity.findViewById<LinearLayout>(R.id.linearNigeria).visibility =
                                View.GONE
                            activity.findViewById<AppCompatTextView>(R.id.addNewAccount).visibility =
                                View.VISIBLE
                            if (activity.accountDetails.size > 0) {
                                val accountDetailsResponse =
                                    activity.accountDetails

                                // type is "1" when countryNigeria is checked and "2" otherwise,
                                // and it is handed to SavedAccountsAdapter as it stands.
                                val type =
                                    if (activity.findViewById<RadioButton>(R.id.countryNigeria).isChecked)
                                        "1"
                                    else
                                        "2"
                                // Each reload builds a new adapter, so the old adapter and its
                                // selectedPosition are dropped along with any selection made
                                // before the reply arrived.
                                activity.savedAccountsAdapter = SavedAccountsAdapter(
                                    activity,
                                    accountDetailsResponse,
                                    activity,
                                    type

                                )

                                activity.findViewById<RecyclerView>(R.id.recyclerViewSavedAccounts).adapter =
                                    activity.savedAccountsAdapter

                            }
                        } else {
                            activity.findViewById<RecyclerView>(R.id.recyclerViewSavedAccounts).visibility =
                                View.GONE
                            activity.findViewById<AppCompatTextView>(R.id.bankdetailtext).visibility =
                                View.VISIBLE
                            activity.findViewById<LinearLayout>(R.id.linearNigeria).visibility =
                                View.VISIBLE
                            activity.findViewById<AppCompatTextView>(R.id.addNewAccount).visibility =
                                View.GONE
                        }
                    }
                }
            }
            // This is the reply to the getNigeriaBanks request that ActionClickListener position 0
            // sends when the bank code field is tapped.
            2 -> {
                if (code == 1) {

                    if (jsonObject.has("data")) {
                        val bankArray = jsonObject.getJSONArray("data")
                        val bankDetailListType = BankDetailListType()


                        val bankDetailList = Gson().fromJson<ArrayList<BankDetailResponse>>(
                            bankArray.toString(),
                            bankDetailListType.type
                        )

                        activity.bankDetails.clear()
                        if (!bankDetailList.isEmpty()) {

                            activity.bankDetails.addAll(bankDetailList)
                            // The picker gets activity.bankDetails twice and opens with the bottom
                            // sheet style. If the list is empty, no picker is shown and
                            // bankDetails stays empty.
                            val bottomSheetDialog = CashOutRequestAdapter(
                                activity, activity.bankDetails, activity,
                                R.style.AppBottomSheetDialogTheme,
                                activity.bankDetails
                            )

                            bottomSheetDialog.show()
                        }
                    }
                }
            }
            // A delete reply with code 1 requests the saved accounts again. The new list then
            // arrives as a later getSavedBankDetails reply, which the position 0 branch handles.
            // Any other code shows the server's message as a toast.
            1 -> {
                if (code == 1) {
                    if (activity.findViewById<RadioButton>(R.id.countryNigeria).isChecked) {
                        activity.loadSavedBankDetails()
                    } else {
                        activity.loadSavedBankDetails()
                    }
                } else {
                    val message = jsonObject.getString("message")
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                }
            }
        }

    }
}
