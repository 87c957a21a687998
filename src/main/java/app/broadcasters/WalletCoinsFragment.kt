/*
 * Shows the user's coin balance and a list of money-to-coin packages, and starts a purchase
 * through either a card-entry screen or Google Play billing. onViewCreated shows the balance
 * cached in shared preferences and builds the billing client before any package can be bought.
 * onResume sends socket requests for profile, balance and packages. onMessageReceived routes each
 * reply by its method_name into the relations list, the balance text, the cached profile, toasts
 * and the email OTP dialog. Package clicks read relations by adapter position, so the packages
 * reply must arrive before a click is handled.
 */
package app.broadcasters

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import app.callbacks.BaseActivity
import app.adapters.WalletAdapter
import app.base.BaseFragment
import app.callbacks.listeners.RecyclerItemListener
import app.dialog.OtpVerifyDialog
import app.dialog.PaymentMethodSheet
import app.util.SharedPreferenceUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.AddCardDetailsActivity
import com.zennevan.Model.LoginResponse
import com.zennevan.Model.MoneyToCoinRelationModel
import com.zennevan.R
import org.json.JSONObject
import unnamed.WalletClickListener

class WalletCoinsFragment : BaseFragment(), RecyclerItemListener {
    var walletStorage: WalletAdapter? = null
    var activity: BaseActivity? = null
    var billingClient: BillingClient? = null
    var loginResponse: LoginResponse? = null
    var skuDetails: SkuDetails? = null
    /**
     * Set to the chosen package just before a Play Billing connection is started.
     */
    var selectedRelation: MoneyToCoinRelationModel? = null
    /**
     * Kept so the verifyEmail reply can dismiss the dialog it belongs to.
     */
    var otpDialog: OtpVerifyDialog? = null
    /**
     * Starts empty and is replaced by each successful getMoneyToCoinsRelation reply. onItemClick
     * indexes it by adapter position, so positions must match the list the adapter was built from.
     */
    var relations: ArrayList<MoneyToCoinRelationModel> = ArrayList()

    // Consumes every completed purchase
    val purchaseListener: PurchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, list ->
            Log.v("TAG_INAPP", "billingResult responseCode : ${billingResult.responseCode}")
            // Any other response code, or a null list, is only logged, so nothing is consumed.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                for (purchase in list) {
                    Log.d("TAG_INAPP", " purchase == $purchase")
                    val consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    // Each purchase gets its own consume call, and the callback receives both the
                    // fragment and that purchase.
                    billingClient?.consumeAsync(consumeParams, PurchaseResponseListener(this, purchase))
                }
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BaseActivity, or this cast throws. Later code dereferences activity
        // with !!.
        activity = context as BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_wallet_coins, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These three buttons share one listener type and differ only by index 0, 1 or 2.
        view.findViewById<AppCompatButton>(R.id.coinHistory).setOnClickListener(WalletClickListener(0, this))
        view.findViewById<AppCompatButton>(R.id.giftHistory).setOnClickListener(WalletClickListener(1, this))
        view.findViewById<AppCompatButton>(R.id.entranceEffect).setOnClickListener(WalletClickListener(2, this))

        val gson = Gson()
        // Shows the last cached profile at once, before the server replies. The getProfile branch
        // overwrites this same "userData" entry.
        loginResponse = gson.fromJson<LoginResponse>(
            SharedPreferenceUtils.getInstance(activity!!).getString("userData", ""),
            object : TypeToken<LoginResponse?>() {}.type
        ) as LoginResponse?


        view.findViewById<TextView>(R.id.tvCoinBalance).apply {
            // If no profile was parsed, the text is set to null.
            text = loginResponse?.totalCoins
        }


        val builder = BillingClient.newBuilder(activity!!)
        builder.setListener(purchaseListener)
        // Called before build() so the client accepts pending purchases. Completed purchases then
        // reach purchaseListener.
        builder.enablePendingPurchases()
        billingClient = builder.build()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // All three requests go out on every resume. Each reply is handled by its own branch of
        // onMessageReceived, so no order between them is assumed.
        fetchProfile()
        fetchWalletBalance()
        val jsonObject = JSONObject()
        socketManager?.emit(
            "getMoneyToCoinsRelation",
            "response",
            jsonObject,
            true,
            false,
            *arrayOf(this)
        )
    }

    fun fetchProfile() {
        val jsonObject = JSONObject()
        socketManager?.emit("getProfile", "response", jsonObject, false, false, *arrayOf(this))
    }

    fun fetchWalletBalance() {
        val jsonObject = JSONObject()
        socketManager?.emit("getWalletBalance", "response", jsonObject, false, false, *arrayOf(this))
    }

    /**
     * code, method_name and message are read with getInt and getString, which throw JSONException
     * if a key is absent. Every reply must carry all three. Code 1 means success.
     */
    override fun onMessageReceived(response: String, responseTag: String) {
        val jsonObject = JSONObject(response)

        val code = jsonObject.getInt("code")
        val method_name = jsonObject.getString("method_name")
        val message = jsonObject.getString("message")

        when (method_name) {
            "getMoneyToCoinsRelation" -> {
                if (code == 1) {
                    if (jsonObject.has("data")) {
                        val jsonArray = jsonObject.optJSONArray("data")
                        val gson = Gson()
                        // The whole list is replaced, not merged, so the adapter and the click
                        // positions follow the latest reply.
                        relations = gson.fromJson<ArrayList<MoneyToCoinRelationModel>>(
                            jsonArray.toString(),
                            object : TypeToken<ArrayList<MoneyToCoinRelationModel?>?>() {}.type
                        )

                        // An empty list leaves the previous adapter setup untouched.
                        if (relations.size > 0)
                            activity?.runOnUiThread(CoinsAdapterSetupTask(this))
                    }
                } else {
                    activity?.runOnUiThread {
                        Toast.makeText(activity!!, message, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            "getProfile" -> {
                if (code == 1)
                    // Parsing and saving both run on the UI thread. The raw data string is stored
                    // under "userData" so the next onViewCreated starts from the fresh profile.
                    activity?.runOnUiThread {
                        val gson = Gson()
                        loginResponse = gson.fromJson<LoginResponse>(
                            jsonObject.getString("data").toString(),
                            object : TypeToken<LoginResponse?>() {}.type
                        ) as LoginResponse?

                        SharedPreferenceUtils.getInstance(activity!!).putString("userData", jsonObject.getString("data"))

                    }
            }

            "getWalletBalance" -> {
                if (code == 1) {
                    // Only the first element of the data array is read. optJSONArray returns null
                    // if data is missing or not an array.
                    val dataobj = jsonObject.optJSONArray("data").getJSONObject(0)
                    var total_coins = dataobj.optString("total_coins")
                    var total_blessings = dataobj.optString("total_blessings")
                    // requireView throws if the fragment's view is gone by the time this runnable
                    // runs.
                    activity?.runOnUiThread {
                        requireView().findViewById<TextView>(R.id.tvCoinBalance)
                            .apply {
                                text = total_coins
                            }
                    }
                }
            }

            "buyCoinsFromGooglePlay" -> {
                // The server message is always shown, and the balance is re-fetched only when code
                // is 1.
                activity?.runOnUiThread {
                    Toast.makeText(activity!!, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                    if (code == 1)
                        fetchWalletBalance()
                }
            }

            "verifyEmail" -> {
                activity?.runOnUiThread {
                    Toast.makeText(activity!!, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                    if (code == 1) {
                        // Dismissed only when it exists and is still showing, so a late reply
                        // after the user closed it does nothing to the dialog.
                        if (otpDialog != null && otpDialog!!.isShowing) {
                            otpDialog?.dismiss()
                        }
                        // Re-fetching the profile updates loginResponse, so that a verified email
                        // lets the next package click open the payment sheet.
                        fetchProfile()

                    }
                }
            }

            "checkEmail" -> {
                activity?.runOnUiThread {
                    // Only code 0 counts as failure here. Any other code is treated as "code sent"
                    // and opens the OTP dialog.
                    if (code == 0)
                        Toast.makeText(activity!!, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                    else {
                        Toast.makeText(activity!!, "Verification code sent successfully", Toast.LENGTH_SHORT).show()
                        // Built from the email field, which must be non-null at this point or the
                        // !! throws.
                        otpDialog = object : OtpVerifyDialog(activity!!, "", "", "", true, email!!) {
                            override fun onEmailConfirmed(email: String, emailVCode: String) {
                                val jsonObject = JSONObject()
                                jsonObject.put("email", email)
                                jsonObject.put("email_verification_code", emailVCode)
                                // Sent through BaseActivity.socketManager, but the reply still comes
                                // back to this fragment as "verifyEmail".
                                BaseActivity.socketManager?.emit("verifyEmail", "response", jsonObject, true, false, *arrayOf(this@WalletCoinsFragment))
                            }

                            // Only email confirmation is handled. Mobile OTP and cancel are left
                            // empty.
                            override fun onOtpConfirmed(mobile: String, countryCode: String, otp: String) {}
                            override fun onCancel() {}

                        }
                        (otpDialog as OtpVerifyDialog).setCancelable(true)
                        (otpDialog as OtpVerifyDialog).show()
                    }
                }
            }
        }


    }

    /**
     * Read when the checkEmail reply builds the OTP dialog.
     */
    var email: String? = ""


    override fun onItemClick(v: View, position: Int) {

        // The payment sheet opens only when the cached profile has an email. Otherwise the user is
        // sent to the email-check dialog.
        if (loginResponse?.email != null)
            object : PaymentMethodSheet(activity!!, R.style.AppBottomSheetDialogTheme, true) {
                override fun onPaymentMethodSelected(method: String) {
                    // Method "1" opens the card screen with the package and the trimmed email. Any
                    // other value goes to Google Play billing.
                    if ("1" == method) {
                        val intent = Intent(activity!!, AddCardDetailsActivity::class.java)
                        intent.putExtra("moneyToCoinRelationModel", relations[position])
                        intent.putExtra("email", loginResponse?.email.toString().trim())
                        startActivity(intent)
                    } else {
                        // A new billing connection is started on each Play selection, and it
                        // receives the package's trimmed product_id.
                        selectedRelation = relations[position]
                        billingClient?.startConnection(
                            BillingSetupListener(this@WalletCoinsFragment, relations[position]
                                .product_id.toString().trim())
                        )
                    }
                }
            }.show()
        else {
            // The fragment itself is passed in, so email-check results can come back through this
            // fragment.
            val dialog: Dialog = EmailCheckCallback(this, activity!!, android.R.style.Theme_Translucent_NoTitleBar, false)
            dialog.setCancelable(true)
            dialog.show()
        }

    }

    override fun onItemDataClick(v: View, position: Int, selectedLabel: Any) {
    }
}
