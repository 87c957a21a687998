/*
 * Lists entrance effects and lets the user buy or renew one over the socket connection. onCreate
 * requests the effects, and each reply returns through onMessageReceived, which dispatches on
 * method_name. The list reply fills effects and then always requests the purchased effect, whose
 * reply sets an expiry date on the matching entry before a list refresh is posted. Row taps lead
 * to requestPurchase, and the purchase reply goes to ResultRunnable, which edits the same effects
 * list.
 */
package com.zennevan

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.Model.EntranceEffectModel
import com.zennevan.Model.LoginResponse
import app.callbacks.BaseActivity
import app.callbacks.EntranceCloseListener
import app.callbacks.EntranceEffectAdapter
import app.callbacks.EntranceListUpdater
import app.dialog.JoinRequestDialog
import app.callbacks.listeners.RecyclerItemListener
import app.util.SharedPreferenceUtils
import app.util2.TextHelper
import org.json.JSONObject

class EntranceEffectActivity : BaseActivity(), RecyclerItemListener {

    /**
     * Backing list for the screen, filled only from the getEntranceEffects reply. An entry with an
     * empty entrance_effect_expiry_date counts as not owned, both here and in ResultRunnable.
     */
    var effects: ArrayList<EntranceEffectModel> = ArrayList()
    var adapter: EntranceEffectAdapter? = null
    var userProfile: LoginResponse? = null

    /**
     * Sends the effect's id, name and price as purchaseEntranceEffect, and the answer arrives
     * later in onMessageReceived. If building the JSON throws, the trace is printed and nothing is
     * sent.
     */
    fun requestPurchase(model: EntranceEffectModel) {
        try {
            val objPurchase = JSONObject()
            objPurchase.put("entrance_effect_id", model.entrance_effect_id)
            objPurchase.put("entrance_effect_name", model.entrance_effect_name)
            objPurchase.put("entrance_effect_price", model.entrance_effect_price)
            socketManager?.emit("purchaseEntranceEffect", "response", objPurchase, true, false, this)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onMessageReceived(response: String, responseTag: String) {
        val jsonResponse = TextHelper.validateAndParseJson(response, "response", responseTag, "responseTag", response, "response", responseTag, "responseTag", "response == ", "Tag", response, "value", "response == ", response, response)

        // code and method_name are read outside the try blocks, so a reply missing either throws a
        // JSONException that this method does not catch. message uses optString and may be absent.
        val code = jsonResponse.getInt("code")
        val method = jsonResponse.getString("method_name")
        val message = jsonResponse.optString("message")

        if (method == "getEntranceEffects") {
            try {
                if (code == 1) {
                    if (jsonResponse.has("data")) {
                        val arrData = jsonResponse.optJSONArray("data")
                        // Gson reads the data array through a TypeToken for the generic list, and
                        // the entries are appended to effects rather than replacing it.
                        val listModel: ArrayList<EntranceEffectModel> = Gson().fromJson(arrData.toString(), object : TypeToken<List<EntranceEffectModel>>() {}.type)
                        effects.addAll(listModel)
                    }
                } else {
                    // A code other than 1 toasts the server message with mode 0, and the
                    // purchased-effect request below is still sent.
                    this@EntranceEffectActivity.runOnUiThread(ResultRunnable(0, this@EntranceEffectActivity, message))
                }
                // Loads the purchased effect after the effect list has been received
                this@EntranceEffectActivity.runOnUiThread {
                    val obj = JSONObject()
                    socketManager?.setListener(this@EntranceEffectActivity)
                    socketManager?.emit("getPurchasedEntranceEffect", "response", obj, true, false, this@EntranceEffectActivity)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else if (method == "getPurchasedEntranceEffect") {
            try {
                if (code == 1) {
                    if (jsonResponse.has("data")) {
                        val objData = jsonResponse.optJSONObject("data")
                        val model: EntranceEffectModel = Gson().fromJson(objData.toString(), object : TypeToken<EntranceEffectModel>() {}.type)
                        // On an empty list the lookup is skipped, and an unknown id leaves the
                        // list unchanged. For example, a reply with id 7 updates only the entry
                        // whose id is 7.
                        if (effects.size > DEFAULT_POSITION) {
                            val purchasedEffect = effects.firstOrNull { it.entrance_effect_id == model.entrance_effect_id }
                            purchasedEffect?.entrance_effect_expiry_date = model.entrance_effect_expiry_date
                        }
                    }
                } else {
                    this@EntranceEffectActivity.runOnUiThread(ResultRunnable(1, this@EntranceEffectActivity, message))
                }
                // The refresh is posted after every reply, on success and on failure alike.
                this@EntranceEffectActivity.runOnUiThread(EntranceListUpdater(this@EntranceEffectActivity))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else if (method == "purchaseEntranceEffect") {
            try {
                if (code == 1) {
                    if (jsonResponse.has("data")) {
                        val objData = jsonResponse.optJSONObject("data")
                        val model: EntranceEffectModel = Gson().fromJson(objData.toString(), object : TypeToken<EntranceEffectModel>() {}.type)
                        this@EntranceEffectActivity.runOnUiThread(ResultRunnable(2, this@EntranceEffectActivity, model))
                    }
                }
                // The message toast (mode 3) is posted after any mode 2 update, whatever the code,
                // so both accepted and rejected purchases are reported.
                this@EntranceEffectActivity.runOnUiThread(ResultRunnable(3, this@EntranceEffectActivity, message))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {

    }

    /**
     * The balance comes from the profile cached under userData, not from the server. Effects are
     * only requested when isNetworkAvailable reports a connection, so offline the list stays
     * empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_entrance_effect_history)
        val storedUserData = SharedPreferenceUtils.getInstance(this).getString("userData", "")
        userProfile = Gson().fromJson(storedUserData, object : TypeToken<LoginResponse>() {}.type)
        val tvBalance = findViewById<TextView>(R.id.tvBlessingBalance)
        tvBalance.text = userProfile?.totalCoins.toString()
        val iv_back_up: AppCompatImageView = findViewById(R.id.back_icon)
        iv_back_up.setOnClickListener(EntranceCloseListener(this))

        if (isNetworkAvailable(this@EntranceEffectActivity)) {
            val obj = JSONObject()
            socketManager?.setListener(this)
            socketManager?.emit("getEntranceEffects", "response", obj, true, false, this)
        }
    }

    /**
     * position indexes effects, while data is the tapped model and is cast only when the purchase
     * is sent. Taps on other view ids do nothing.
     */
    override fun onItemDataClick(view: View, position: Int, data: Any) {
        when (view.id) {
            R.id.constCoins -> {
                val item = effects[position]
                // An unowned effect asks for confirmation before buying, while one that already
                // has a date is sent straight to requestPurchase.
                if (item.entrance_effect_expiry_date == "") {
                    val title = getString(R.string.zennevan)
                    val massage = getString(R.string.entrance_effect_purchase_alert)
                    val dialog: JoinRequestDialog = object : JoinRequestDialog(this@EntranceEffectActivity, title, massage) {
                        override fun onConfirm() {
                            requestPurchase(data as EntranceEffectModel)
                        }

                        override fun onCancel() {}
                    }
                    dialog.show()
                    dialog.setButtonLabels()
                } else {
                    requestPurchase(data as EntranceEffectModel)
                }
            }
            R.id.tvRenew -> {
                val title = getString(R.string.zennevan)
                val massage = getString(R.string.entrance_effect_renew_purchase_alert)
                val dialog: JoinRequestDialog = object : JoinRequestDialog(this@EntranceEffectActivity, title, massage) {
                    override fun onConfirm() {
                        requestPurchase(data as EntranceEffectModel)
                    }

                    override fun onCancel() {}
                }
                dialog.show()
                dialog.setButtonLabels()
            }
        }
    }

    companion object {
        private const val DEFAULT_POSITION = 0
    }
}
