/*
 * Lets the user trade blessings for coins over the socket connection. onCreate shows the cached
 * blessing balance, then emits getProfile and getBlessingsToCoinsRelation, and onMessageReceived
 * dispatches their replies by method_name. The profile reply refreshes both the cache and the
 * label, and the relation list is handed to ExchangeCoinsAdapterSetupTask on the UI thread. A
 * confirmed row tap sends exchangeCoins, and its reply updates the balance and shows the server
 * message.
 */
package com.zennevan

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.Model.BlessingToCoindRelationModel
import com.zennevan.Model.LoginResponse
import app.callbacks.BaseActivity
import app.callbacks.ExchangeCoinsAdapterSetupTask
import app.callbacks.ExchangeCoinsBackListener
import app.adapters.BlessingExchangeAdapter
import app.dialog.JoinRequestDialog
import app.callbacks.listeners.RecyclerItemListener
import app.util.SharedPreferenceUtils
import org.json.JSONObject

class ExchangeCoinsActivity : BaseActivity(), RecyclerItemListener {

    var userProfile: LoginResponse? = null
    var adapter: BlessingExchangeAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange_coins)
        val iv_back_up: AppCompatImageView = findViewById(R.id.back_icon)
        iv_back_up.setOnClickListener(ExchangeCoinsBackListener(this))
        val storedUserData = SharedPreferenceUtils.getInstance(this@ExchangeCoinsActivity).getString("userData", "")
        userProfile = Gson().fromJson(storedUserData, object : TypeToken<LoginResponse?>() {}.type)

        val tvBalance = findViewById<TextView>(R.id.tvBlessingBalance)
        // The label is filled from cached data so it has a value before the getProfile reply
        // arrives.
        tvBalance.setText(userProfile?.totalBlessings)

        val obj = JSONObject()
        socketManager?.emit("getProfile", "response", obj, false, false, this)

        val obj2 = JSONObject()
        socketManager?.emit("getBlessingsToCoinsRelation", "response", obj2, true, false, this)
    }

    override fun onItemClick(view: View, position: Int) {

    }

    /**
     * Every data click opens the same confirmation whatever view was tapped. data is cast to
     * BlessingToCoindRelationModel only after the user confirms.
     */
    override fun onItemDataClick(view: View, position: Int, data: Any) {
        val title = getString(R.string.app_name)
        val massage = getString(R.string.areYouSureWantToExchangeBlessingsToCoins)
        val dialog: JoinRequestDialog = object : JoinRequestDialog(this@ExchangeCoinsActivity, title, massage) {
            override fun onConfirm() {
                val model: BlessingToCoindRelationModel = data as BlessingToCoindRelationModel
                actionPerform(model)
            }

            override fun onCancel() {}
        }
        dialog.show()
    }

    /**
     * Sends the row's blessings and total_coins as the exchange request. JSON errors are printed
     * and nothing is sent.
     */
    private fun actionPerform(data: BlessingToCoindRelationModel) {
        try {
            val objBlessings = JSONObject()
            objBlessings.put("blessings", data.blessings)
            objBlessings.put("total_coins", data.total_coins)
            socketManager?.emit("exchangeCoins", "response", objBlessings, true, false, this)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onMessageReceived(response: String, responseTag: String) {
        // code, method_name and message are all required here, because getInt and getString throw
        // JSONException when a key is missing.
        val jsonResponse = JSONObject(response)
        val code = jsonResponse.getInt("code")
        val method = jsonResponse.getString("method_name")
        val message = jsonResponse.getString("message")
        when (method) {
            "getProfile" -> if (code == 1) {
                userProfile = Gson().fromJson(jsonResponse.getString("data").toString(), object : TypeToken<LoginResponse?>() {}.type)
                val storedUserData = jsonResponse.getString("data")
                // The raw data string is saved under userData, the key onCreate reads, so later
                // launches start from the refreshed profile.
                SharedPreferenceUtils.getInstance(this@ExchangeCoinsActivity).putString("userData", storedUserData)
                runOnUiThread {
                    val tvBalance = findViewById<TextView>(R.id.tvBlessingBalance)
                    tvBalance.setText(userProfile?.totalBlessings)
                }
            }
            "getBlessingsToCoinsRelation" -> if (code == 1) {
                if (jsonResponse.has("data")) {
                    val arrData = jsonResponse.optJSONArray("data")
                    val listModel: ArrayList<BlessingToCoindRelationModel> = Gson().fromJson(arrData.toString(), object : TypeToken<ArrayList<BlessingToCoindRelationModel?>?>() {}.type)
                    // The adapter is only set up for a non-empty list, so an empty reply leaves
                    // the screen as it was.
                    if (listModel.size > DEFAULT_POSITION) {
                        runOnUiThread(ExchangeCoinsAdapterSetupTask(this@ExchangeCoinsActivity, listModel))
                    }
                }
            } else {
                // Only failures of the relation request are toasted, while a getProfile failure is
                // silent.
                runOnUiThread { Toast.makeText(this@ExchangeCoinsActivity, message, Toast.LENGTH_SHORT).show() }
            }
            "exchangeCoins" -> runOnUiThread {
                if (code == 1) {
                    if (jsonResponse.has("data")) {
                        val objData = jsonResponse.optJSONObject("data")
                        if (objData?.has("total_blessings")!!) {
                            runOnUiThread {
                                val tvBalance = findViewById<TextView>(R.id.tvBlessingBalance)
                                tvBalance.setText(objData?.optString("total_blessings"))
                            }
                        }
                    }
                }
                Toast.makeText(this@ExchangeCoinsActivity, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        private const val DEFAULT_POSITION = 0
    }
}
