/*
 * Lets the user pick a blessing-to-money option, start a cashout and see their blessing balance.
 * onCreate shows the balance from the userData JSON cached in SharedPreferences, and onResume asks
 * the socket for a fresh profile and for the list of relations. A tap stores the row in
 * selectedIndex and asks whether the user may cash out. The reply then opens OtpVerifyForCashout
 * with the chosen relation, shows the server message, or offers a dialog that leads to
 * EditProfileActivity. Each getProfile reply rewrites both the cached userData and the balance
 * shown on screen.
 */
package com.zennevan

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.Gson
import com.zennevan.Model.BlessingToMoneyRelationModel
import com.zennevan.Model.LoginResponse
import app.adapters.BlessingAdapter
import app.callbacks.BaseActivity
import app.callbacks.CashoutBackListener
import app.callbacks.CashoutRelationsUpdater
import app.dialog.JoinRequestDialog
import app.callbacks.listeners.RecyclerItemListener
import app.util.SharedPreferenceUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CashoutActivity : BaseActivity(), RecyclerItemListener {

    var adapter: BlessingAdapter? = null
    /**
     * Stays at -1 until a row is tapped; the eligibility reply indexes blessingRelations with it,
     * so a tap must come before that reply.
     */
    var selectedIndex = -1
    /**
     * Replaced rather than changed in place whenever a non-empty relation list arrives; the
     * updater is handed the new list each time.
     */
    var blessingRelations = ArrayList<BlessingToMoneyRelationModel>()
    override fun onItemClick(view: View, position: Int) {

        selectedIndex = position

        // The eligibility request carries no fields; the chosen row is kept only locally, in
        // selectedIndex.
        val loginWithOtpObject = JSONObject()
        socketManager?.emit(
            "checkCashoutEligibility",
            "response",
            loginWithOtpObject,
            false,
            false, this
        )
    }

    override fun onItemDataClick(view: View, position: Int, data: Any) {
    }

    /**
     * Parsed first from the cache in onCreate, then again from each successful getProfile reply.
     */
    var loginResponse: LoginResponse? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cashout)
        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener(CashoutBackListener(this))
        // Reading the cache lets the balance appear before the socket's profile reply arrives.
        loginResponse = Gson().fromJson(
            SharedPreferenceUtils.getInstance(this)
                .getString("userData", ""),
            CashoutUserDataToken().type
        )

        findViewById<TextView>(R.id.tvBlessingBalance).text = loginResponse?.totalBlessings
    }

    public override fun onResume() {
        super.onResume()

        // Both requests go out on every resume, so the balance and the options refresh each time
        // the user comes back to this screen.
        val getUserDetailsObj = JSONObject()
        socketManager?.emit("getProfile", "response", getUserDetailsObj, false, false, this)

        val getAllRelation = JSONObject()
        socketManager?.emit("getBlessingsToMoneyRelation", "response", getAllRelation, true, false, this)
    }

    @Throws(JSONException::class)
    override fun onMessageReceived(response: String, responseTag: String) {

        val jsonObject = JSONObject(response)
        val code: Int = jsonObject.getInt("code")
        val method_name: String = jsonObject.getString("method_name")
        // message is read for every reply, so a reply that lacks it throws JSONException before
        // any branch runs.
        val messageStr: String = jsonObject.getString("message")

        when (method_name) {
            "checkCashoutEligibility" -> {
                runOnUiThread {
                    if (code == 1) {
                        val intent = Intent(this, OtpVerifyForCashout::class.java)
                        // Passes the relation tapped earlier, found through selectedIndex, as an
                        // extra for the OTP screen.
                        intent.putExtra("blessingRelationModel", blessingRelations[selectedIndex])
                        startActivity(intent)
                    } else if (messageStr == "You have updated profile in last 2 hours. Please try again later.") {
                        Toast.makeText(this, messageStr, Toast.LENGTH_SHORT).show()
                    } else {
                        // Any other failure offers to open EditProfileActivity on confirm;
                        // cancelling does nothing.
                        val dialog = object : JoinRequestDialog(this@CashoutActivity, getString(R.string.zennevan), messageStr) {
                            override fun onConfirm() {
                                this@CashoutActivity.startActivity(Intent(this@CashoutActivity, EditProfileActivity::class.java))
                            }

                            override fun onCancel() {}
                        }
                        dialog.show()
                        // The button labels are set after show(), once the dialog's layout exists
                        // and findViewById can find its views.
                        dialog.findViewById<AppCompatTextView>(R.id.tvYes).text = "Ok"
                        dialog.findViewById<AppCompatTextView>(R.id.tvNo).text = "Cancel"
                    }
                }
            }
            "getProfile" -> {
                if (code == 1) {
                    // Parsing and caching run on whatever thread delivers the reply; only the
                    // TextView update is moved to the UI thread.
                    loginResponse = Gson().fromJson(
                        jsonObject.getString("data").toString(),
                        CashoutProfileToken().type
                    )

                    // The raw data string overwrites the cache, so the next onCreate shows this
                    // balance.
                    SharedPreferenceUtils.getInstance(this)
                        .putString(
                            "userData",
                            jsonObject.getString("data")
                        )

                    runOnUiThread {

                        findViewById<TextView>(R.id.tvBlessingBalance).text =
                            loginResponse?.totalBlessings
                    }
                }
            }
            "getBlessingsToMoneyRelation" -> {

                if (code == 1) {
                    if (jsonObject.has("data")) {
                        val array: JSONArray? = jsonObject.optJSONArray("data")
                        val parsedRelations: ArrayList<BlessingToMoneyRelationModel> = Gson()
                            .fromJson(array.toString(), BlessingRelationListToken().type)

                        // An empty list keeps the previous relations on screen instead of clearing
                        // them.
                        if (parsedRelations.size > 0) {
                            blessingRelations = parsedRelations
                            runOnUiThread(
                                CashoutRelationsUpdater(
                                    this,
                                    blessingRelations
                                )
                            )
                        }
                    }
                } else {
                    // Any non-1 code for the relation list shows the server message.
                    runOnUiThread { Toast.makeText(this, messageStr, Toast.LENGTH_SHORT).show() }
                }
            }
        }
    }
}
