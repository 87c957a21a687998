/*
 * Shows a full-screen confirmation summary of a bank cash-out (bank name, account number, account
 * name) and, on Yes, sends the cash-out request over the shared socket. The Yes handler dismisses
 * the dialog and reads the login, blessing model, country radio button, bank name and code, and
 * typed account number from the hosting CashOutRequestActivity. It then builds a JSON payload and
 * emits it as "cashOutToBankAccount". The concrete subclass must be a CashOutRequestContextTask,
 * because both buttons cast this dialog to that type.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.callbacks.BaseActivity
import app.callbacks.CashOutRequestContextTask
import com.zennevan.CashOutRequestActivity
import com.zennevan.Model.BlessingToMoneyRelationModel
import com.zennevan.Model.LoginResponse
import com.zennevan.R
import kotlinx.android.synthetic.main.summary_cashout.*
import org.json.JSONObject

abstract class ContextDialogBase(context: Context, private val accountName: String, private val accountNumber: String, private val bankName: String) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Title removal has to come before setContentView, because Android rejects window features
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The transparent window background lets the layout's own shape show over the full-screen
        // window.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.summary_cashout)
        var model: BlessingToMoneyRelationModel? = null
        var loginResponse: LoginResponse? = null
        // The bankName property hides the view with the same id, so look the view up directly
        findViewById<AppCompatTextView>(R.id.bankName).text = bankName
        acNum.text = accountNumber
        acName.text = accountName
        var activity: CashOutRequestActivity? = null
        tvYes.setOnClickListener {
            dismiss()
            // Precondition: the cast throws unless the concrete dialog implements
            // CashOutRequestContextTask.
            activity = (this as CashOutRequestContextTask).activity
            val object1 = JSONObject()
            loginResponse = activity!!.loginResponse
            // Nullable toString gives the text "null" when loginResponse or username is null, so
            // the key is still written.
            object1.put("username", loginResponse?.username.toString())
            model = activity!!.blessingModel
            object1.put("blessings", model?.blessings.toString())
            var money: String? = null
            // A checked countryNigeria button sends money_naira, otherwise money. If model is
            // null, money is null and JSONObject.put removes the "money" key rather than storing
            // it.
            money = if (activity!!.findViewById<RadioButton>(R.id.countryNigeria).isChecked) {
                model?.money_naira
            } else {
                model?.money
            }
            object1.put("money", money)
            object1.put("location", "1")
            object1.put("bank_name", activity!!.bankName)
            object1.put("bank_code", activity!!.bankCode)
            // The sent account number is the trimmed text of the activity's field, not the
            // accountNumber value shown in this dialog.
            object1.put("account_number", activity!!.findViewById<AppCompatEditText>(R.id.accountNumberNigeria).text.toString().trim())
            val apiClient = BaseActivity.socketManager
            // When socketManager is null, the safe call skips the emit and nothing is sent.
            apiClient?.emit("cashOutToBankAccount", "response", object1, true, false, activity)
        }
        tvNo.setOnClickListener {
            dismiss()
            this@ContextDialogBase as CashOutRequestContextTask
        }
    }
}
