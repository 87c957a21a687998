/*
 * This screen turns the BlessingToMoneyRelationModel passed in the intent into a cash-out request.
 * The payout can go to PayPal, to a saved bank account, or to bank details typed by hand. Every
 * server call goes through the inherited socketManager and passes this activity. Replies are
 * handled in onMessageReceived, which routes each one by method_name to a Runnable posted on the
 * UI thread. Those runnables and the two listener classes read and write this activity's public
 * fields and views, so accountDetails, savedAccountsAdapter, bankCode and bankName are state they
 * all share.
 */
package com.zennevan

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.zennevan.Model.AccountDetailResponse
import com.zennevan.Model.BankDetailResponse
import com.zennevan.Model.BlessingToMoneyRelationModel
import com.zennevan.Model.LoginResponse

import app.callbacks.BaseActivity
import app.callbacks.CashOutRequestBackListener
import app.callbacks.CashOutRequestContextTask
import app.callbacks.adapters.SavedAccountsAdapter
import app.dialog.JoinRequestDialog
import app.callbacks.listeners.RecyclerItemListener
import app.util.SharedPreferenceUtils
import app.util2.TextHelper

import org.json.JSONObject

class CashOutRequestActivity : BaseActivity(), RecyclerItemListener {
    /**
     * Read from the userData preference in onCreate. It supplies the username, email and names
     * used in requests and in the PayPal text.
     */
    var loginResponse: LoginResponse? = null
    /**
     * Rebuilt by BankResponseRunnable on every saved-account reply. A selectedPosition of -1 means
     * no saved account is chosen, which sends submit down the manual path.
     */
    var savedAccountsAdapter: SavedAccountsAdapter? = null
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Filled from the getNigeriaBanks reply and handed to the bank picker.
     */
    var bankDetails = ArrayList<BankDetailResponse>()
    /**
     * Indexed both by the adapter's selectedPosition and by the row position of a delete, so it
     * must stay the same list, in the same order, as the one the adapter shows.
     */
    var accountDetails = ArrayList<AccountDetailResponse>()
    lateinit var bankCode: String
    lateinit var bankName: String
    var blessingModel: BlessingToMoneyRelationModel? = null
    /**
     * Used by the cancel button of the delete confirmation.
     */
    private val DismissClickListener =
        DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cashout_type_country)
        // Both fields are set here before anything can read them, so the lateinit reads in
        // confirmCashOut do not throw. confirmCashOut treats both being empty as no bank chosen.
        bankCode = ""
        bankName = ""

        // The manual form starts visible and stays so until a saved-account reply brings a
        // non-empty list.
        findViewById<LinearLayout>(R.id.linearNigeria).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.back_icon).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_actionbar_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_actionbar_title).text = getString(R.string.cash_out_request)
        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener(
            CashOutRequestBackListener(
                this
            )
        )
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerViewSavedAccounts).layoutManager = layoutManager
        // With the empty default, Gson returns null when there is no stored userData.
        // loginResponse then stays null, and every use of it goes through ?.
        val loginData = SharedPreferenceUtils.getInstance(this).getString("userData", "")
        val loginResponseTypeToken = LoginResponseTypeToken()
        loginResponse = Gson().fromJson(loginData, loginResponseTypeToken.type)
        blessingModel = intent.getParcelableExtra<Parcelable>("blessingRelationModel") as BlessingToMoneyRelationModel
        // Tapping the bank code field requests the bank list, and the reply opens the bank picker
        // through BankResponseRunnable.
        findViewById<AppCompatEditText>(R.id.bankCodeNigeria).setOnClickListener(
            ActionClickListener(
                0,
                this
            )
        )
        // Requesting saved accounts at start lets the reply decide whether the saved list or the
        // manual form is shown first.
        loadSavedBankDetails()

        findViewById<AppCompatTextView>(R.id.addNewAccount).setOnClickListener(
            ActionClickListener(
                1,
                this
            )
        )

        // Position 0 makes PaymentMethodListener handle the country group, and position 1 the
        // payment method group.
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener(
            PaymentMethodListener(
                0,
                this
            )
        )
        findViewById<RadioGroup>(R.id.radioGroupPaymentMethod).setOnCheckedChangeListener(
            PaymentMethodListener(
                1,
                this
            )
        )
        findViewById<AppCompatButton>(R.id.submit).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // onClick already runs on the UI thread, so runOnUiThread runs this block at once.
                runOnUiThread {
                    // There are three paths. PayPal asks for confirmation first. A chosen saved
                    // account sends cashOutToStoredBankAccount straight away. Anything else goes
                    // to confirmCashOut, which checks the manual fields.
                    if (findViewById<RadioButton>(R.id.paymentMethodPaypal).isChecked) {
                        object : JoinRequestDialog(
                            this@CashOutRequestActivity,
                            getString(R.string.zennevan),
                            getString(R.string.cashout_alert)
                        ) {

                            override fun onConfirm() {
                                // The location sent is "1" when countryNigeria is checked and "2"
                                // otherwise.
                                if (this@CashOutRequestActivity.findViewById<RadioButton>(R.id.countryNigeria).isChecked) {
                                    submitPaypalCashOut("1")
                                } else {
                                    submitPaypalCashOut("2")

                                }
                            }

                            override fun onCancel() {

                            }

                        }.show()

                    } else {
                        // selectedPosition indexes accountDetails, which is the same list the
                        // adapter displays, so the chosen row maps to its userBankDetailsId.
                        if (savedAccountsAdapter != null && savedAccountsAdapter!!.selectedPosition != -1) {
                            if (findViewById<RadioButton>(R.id.countryNigeria).isChecked) {
                                val userBankDetailsId =
                                    accountDetails[savedAccountsAdapter?.selectedPosition!!].userBankDetailsId.toString()
                                // The request carries the chosen account id, the blessing amount
                                // and count from the intent model, the username and a location of
                                // "1".
                                val jsonObject = JSONObject()

                                jsonObject.put("user_bank_details_id", userBankDetailsId)
                                if (findViewById<RadioButton>(R.id.countryNigeria).isChecked) {
                                    jsonObject.put(
                                        "money",
                                        blessingModel?.money_naira
                                    )
                                } else {
                                    jsonObject.put(
                                        "money",
                                        blessingModel?.money
                                    )
                                }
                                jsonObject.put("blessings", blessingModel?.blessings)
                                jsonObject.put("username", loginResponse?.username.toString())
                                jsonObject.put("location", "1")

                                // The reply comes back as cashOutToStoredBankAccount and is shown
                                // by CashOutStoredAccountResult, whose dialog finishes the
                                // activity when the code is 1.
                                socketManager?.emit(
                                    "cashOutToStoredBankAccount",
                                    "response",
                                    jsonObject,
                                    true,
                                    false,
                                    this@CashOutRequestActivity
                                )
                            }
                        } else {
                            confirmCashOut(this@CashOutRequestActivity)

                        }
                    }
                }
            }
        })
    }

    /**
     * Called from the PayPal confirmation. The payout goes to the login email, and the amount in
     * this method always comes from the model's money field, whatever the location.
     */
    fun submitPaypalCashOut(location: String) {
        val jsonObject = JSONObject()
        jsonObject.put("money", blessingModel?.money)
        jsonObject.put("blessings", blessingModel?.blessings)
        jsonObject.put("location", location)
        jsonObject.put("email", loginResponse?.email.toString())
        socketManager?.emit(
            "cashOutToPaypal",
            "response",
            jsonObject,
            true,
            false,
            this@CashOutRequestActivity
        )
    }

    /**
     * Called at start, after a successful delete, and when bank payment or the countryNigeria
     * button is chosen. The location is fixed at "1". Each call leads to a getSavedBankDetails
     * reply that rebuilds the saved list.
     */
    fun loadSavedBankDetails() {
        val jsonObject = TextHelper.newJsonPair("location", "1")
        socketManager?.emit(
            "getSavedBankDetails",
            "response",
            jsonObject,
            true,
            false,
            this@CashOutRequestActivity
        )
    }

    override fun onItemDataClick(view: View, position: Int, data: Any) {

    }

    /**
     * Row callbacks are told apart by the id of the clicked view. A tap on mainLayout hides the
     * manual form; a tap on deleteAction asks for confirmation before sending the delete.
     */
    override fun onItemClick(view: View, position: Int) {
        if (view.id == R.id.mainLayout) {
            findViewById<AppCompatTextView>(R.id.bankdetailtext).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linearNigeria).visibility = View.GONE
        }
        if (view.id == R.id.deleteAction) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(
                this@CashOutRequestActivity,
                R.style.MyDialogTheme
            )
            builder.setTitle(R.string.deletebankaccount_msg)
            builder.setNegativeButton(R.string.cancel, DismissClickListener)
            builder.setPositiveButton(R.string.logout, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // Any exception while building or sending the delete request is printed, and
                    // the dialog closes without a request going out.
                    try {
                        val userBankDetailsId =
                            accountDetails[position].userBankDetailsId.toString()
                        val jsonObject = JSONObject()
                        jsonObject.put("user_bank_details_id", userBankDetailsId)

                        socketManager?.emit(
                            "deleteBankDetails",
                            "response",
                            jsonObject,
                            true,
                            false,
                            this@CashOutRequestActivity
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

            builder.show()
        }
    }

    /**
     * Every reply carries code and method_name, and the method name picks the Runnable.
     * runOnUiThread makes sure the view work in each Runnable runs on the main thread, whichever
     * thread delivers the message.
     */
    override fun onMessageReceived(eventName: String, data: String) {
        val jsonObject = TextHelper.validateAndParseJson(
            eventName, "response", data, "responseTag", eventName, "response", data, "responseTag",
            "response  == ", "Tag", eventName, "value", "response  == ", eventName, eventName
        )
        // code is passed on unchanged. The handlers treat 1 as the case that updates the lists or
        // finishes the screen.
        val code = jsonObject.getInt("code")
        val methodeName = jsonObject.getString("method_name")
        when (methodeName) {
            "getNigeriaBanks" -> {
                runOnUiThread(BankResponseRunnable(2, code, this, jsonObject))

            }
            "deleteBankDetails" -> {
                runOnUiThread(BankResponseRunnable(1, code, this, jsonObject))

            }
            "getSavedBankDetails" -> {
                runOnUiThread(BankResponseRunnable(0, code, this, jsonObject))

            }
            "cashOutToStoredBankAccount" -> {
                runOnUiThread(CashOutStoredAccountResult(this, code, jsonObject))


            }
            "cashOutToPaypal" -> {
                runOnUiThread(CashOutPaypalResult(this, code, jsonObject))


            }
            "cashOutToBankAccount" -> {
                runOnUiThread(CashOutBankAccountResult(this, code, jsonObject))

            }
            else -> {
            }
        }

    }

    companion object{
        val initialIndex = 0

        /**
         * Checks the manual path in order: an empty account number stops first, then both bank
         * code and bank name being empty. Only when both checks pass is a non-cancelable
         * CashOutRequestContextTask shown with the full name, the account number and the bank
         * label.
         */
        fun confirmCashOut(cashOutRequestActivity: CashOutRequestActivity)  {
            if (cashOutRequestActivity.findViewById<AppCompatEditText>(R.id.accountNumberNigeria).text.toString().length==0) {
                Toast.makeText(cashOutRequestActivity, "Select account number", Toast.LENGTH_SHORT)
                    .show()

            }else if (cashOutRequestActivity.bankCode.equals("") && cashOutRequestActivity.bankName.equals("")){
                Toast.makeText(cashOutRequestActivity, "Select bank Code", Toast.LENGTH_SHORT)
                    .show()

            }

             else {

                val name = StringBuilder().append(cashOutRequestActivity.loginResponse?.firstName)
                    .append(" ").append(cashOutRequestActivity.loginResponse?.lastName).toString()
                val accountNumber = cashOutRequestActivity.findViewById<AppCompatEditText>(R.id.accountNumberNigeria).text.toString()

                // For example, bankName "Bank A" with bankCode "123" gives "Bank A (123)".
                val bankName = StringBuilder().append(cashOutRequestActivity.bankName).append(" (").append(cashOutRequestActivity.bankCode).append(")")
                    .toString()

                val task = CashOutRequestContextTask(
                    cashOutRequestActivity,
                    cashOutRequestActivity,
                    name,
                    accountNumber,
                    bankName
                )
                task.setCancelable(false)
                task.show()
            }

        }
    }

}
