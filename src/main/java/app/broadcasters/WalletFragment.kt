/*
 * Wallet screen that shows the user's blessings balance and opens the exchange, cash-out and
 * transfer-history screens. Each time the screen resumes it sends getWalletBalance over the
 * socket. The reply arrives in onMessageReceived, which writes total_blessings into the balance
 * text on the UI thread. The host is captured in onAttach and must be a BaseActivity.
 */
package app.broadcasters

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.BaseFragment
import app.callbacks.BaseActivity
import app.util.SharedPreferenceUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.CashoutActivity
import com.zennevan.CashoutTransferHistoryActivity
import com.zennevan.ExchangeCoinsActivity
import com.zennevan.Model.LoginResponse
import com.zennevan.R
import org.json.JSONObject

class WalletFragment : BaseFragment(), View.OnClickListener{
    /**
     * Set in onAttach. The stored-preferences read and the switch to the UI thread both go through
     * it.
     */
    private  var hostActivity:BaseActivity?=null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the fragment is attached to anything but a BaseActivity.
        hostActivity=context as BaseActivity

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.exchange_icon).setOnClickListener (this)
        requireView().findViewById<TextView>(R.id.cash_out).setOnClickListener (this)
        requireView().findViewById<TextView>(R.id.tvCashOutTransferHistory).setOnClickListener (this)

        val gson = Gson()
        val json = SharedPreferenceUtils.getInstance(hostActivity!!).getString("userData","")
        val obj: LoginResponse? = gson.fromJson(json, object: TypeToken<LoginResponse>() {
        }.type)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallet_blessings, container, false)
    }

    override fun onResume() {
        super.onResume()

        val json = JSONObject()

        // Sent only when a socket manager exists; the result comes back through onMessageReceived
        // with this fragment as listener.
        if(socketManager!=null){
            socketManager!!.emit("getWalletBalance","response",json,true,false,this)
        }

    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.exchange_icon->
                startActivity(Intent(activity, ExchangeCoinsActivity::class.java))
            R.id.cash_out->
                startActivity(Intent(activity, CashoutActivity::class.java))
            R.id.tvCashOutTransferHistory->
                startActivity(Intent(activity, CashoutTransferHistoryActivity::class.java))
        }
    }

    override fun onMessageReceived(response: String, responseTag: String) {
        // Every reply must carry code and method_name, because getInt and getString throw when a
        // key is missing. Only getWalletBalance replies are acted on.
        val context = JSONObject(response)
        val code = context.getInt("code")

        when(context.getString("method_name")){


            "getWalletBalance" ->{
                if(code == 1) {
                    // On code 1 the balance is taken from the first element of the data array;
                    // other codes leave the text unchanged.
                    val responseObject = context.optJSONArray("data").getJSONObject(0)
                    val totalCoins = responseObject.optString("total_coins")
                    val totalBlessings = responseObject.optString("total_blessings")
                    // The reply may arrive off the main thread, so the text is set on the UI
                    // thread. If the view is gone by then, nothing is shown.
                    hostActivity?.runOnUiThread {
                        view?.findViewById<TextView>(R.id.tvBlessingBalance)?.text=totalBlessings
                    }
                }
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
