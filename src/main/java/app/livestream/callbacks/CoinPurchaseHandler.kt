/*
 * Coin purchase dialog tied to LiveVideoStreamActivity. The two region choices ask the activity
 * for cards of location "1" or "2". Both payment paths build a JSON purchase request and emit it
 * through the shared BaseActivity.socketManager, with the activity as listener. When socketManager
 * is null, nothing is sent.
 */
package app.livestream.callbacks

import app.callbacks.BaseActivity
import app.dialog.CardPaymentDialog
import com.zennevan.Model.MoneyToCoinRelationModel
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import org.json.JSONObject

class CoinPurchaseHandler(private val activity: LiveVideoStreamActivity, moneyToCoinRelation: MoneyToCoinRelationModel, context: BaseActivity, themeId: Int, cards: MoneyToCoinRelationModel, title: String) : CardPaymentDialog(context, themeId, cards, title)
{
    override fun onNigeriaSelected() {
        activity.getCards("1")
    }

    override fun onOthersSelected() {
        activity.getCards("2")
    }

    override fun startCardPayment(reference_or_charge_id: String, location: String, moneyToCoinRelationModel: MoneyToCoinRelationModel) {
        val json = JSONObject()
        // Location "1" sends the id as reference_or_charge_id and "2" sends it as card_token. Any
        // other value adds neither key, but the request is still emitted.
        when (location){
            "1" ->{
                json.put("reference_or_charge_id", reference_or_charge_id)
            }
            "2" ->{
                json.put("card_token", reference_or_charge_id)
            }
        }

        json.put("money", if (location == "1") moneyToCoinRelationModel.money_naira else moneyToCoinRelationModel.money)
        json.put("total_coins", moneyToCoinRelationModel.total_coins)
        json.put("main_coins", moneyToCoinRelationModel.main_coins)
        json.put("extra_coins", moneyToCoinRelationModel.extra_coins)
        json.put("location", location)
        // For example, location "1" emits buyCoinsFromApp with money_naira as money, while every
        // other location emits buyCoinsStripe with money.
        BaseActivity.socketManager?.emit(if (location == "1") "buyCoinsFromApp" else "buyCoinsStripe", "response", json, true, false, activity)
    }

    override fun payWithSavedCard(user_card_details_id: String, location: String, pin: String,
            moneyToCoinRelationModel: MoneyToCoinRelationModel) {
        val json = JSONObject()
        json.put("user_card_details_id", user_card_details_id)
        json.put("money", if (location == "1") moneyToCoinRelationModel.money_naira else moneyToCoinRelationModel.money)
        json.put("total_coins", moneyToCoinRelationModel.total_coins)
        json.put("main_coins", moneyToCoinRelationModel.main_coins)
        json.put("extra_coins", moneyToCoinRelationModel.extra_coins)
        json.put("location", location)
        json.put("pin", pin)
        // Unlike the new-card path, the event name is the same for every location; location only
        // picks the money field and is sent along with the pin.
        BaseActivity.socketManager?.emit("buyCoinsViaStoredCard", "response", json, true, false, activity)
    }
}
