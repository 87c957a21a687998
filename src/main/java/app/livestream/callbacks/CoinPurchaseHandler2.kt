/*
 * Connects the card payment dialog to the live audio stream screen for buying coins. Picking a
 * region asks the audio activity for saved cards under code "1" or "2". Paying builds a JSON
 * request from the chosen coin bundle and emits it through the shared socket manager, with the
 * audio activity passed as the emit's last argument. Location "1" sends money_naira, and every
 * other location sends money.
 */
package app.livestream.callbacks

import app.callbacks.BaseActivity
import app.dialog.CardPaymentDialog
import com.zennevan.Model.MoneyToCoinRelationModel
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import org.json.JSONObject

class CoinPurchaseHandler2(
    val audioActivity: LiveAudioStreamActivity,
    moneyToCoinRelationModel: MoneyToCoinRelationModel,
    baseActivity: BaseActivity,
    position: Int,
    model: MoneyToCoinRelationModel,
    nairaCurrency: String
) : CardPaymentDialog(baseActivity, position, model, nairaCurrency) {
    /**
     * Code "1" is the same value that the payment methods below treat as naira pricing.
     */
    override fun onNigeriaSelected() {
        audioActivity.getCards("1")
    }

    override fun onOthersSelected() {
        audioActivity.getCards("2")
    }

    /**
     * The id goes under reference_or_charge_id for location "1" and under card_token for "2"; for
     * any other value neither key is written. Location "1" is sent as buyCoinsFromApp and every
     * other value as buyCoinsStripe.
     */
    override fun startCardPayment(reference_or_charge_id: String, location: String, moneyToCoinRelationModel: MoneyToCoinRelationModel) {
        val requestJSONObject = JSONObject()
        if (location == "1") {
            requestJSONObject.put("reference_or_charge_id", reference_or_charge_id)
        } else if (location == "2") {
            requestJSONObject.put("card_token", reference_or_charge_id)
        }
        requestJSONObject.put("money", if (location == "1") moneyToCoinRelationModel.money_naira else moneyToCoinRelationModel.money)
        requestJSONObject.put("total_coins", moneyToCoinRelationModel.total_coins)
        requestJSONObject.put("main_coins", moneyToCoinRelationModel.main_coins)
        requestJSONObject.put("extra_coins", moneyToCoinRelationModel.extra_coins)
        requestJSONObject.put("location", location)
        BaseActivity.socketManager?.emit(
            if (location == "1") {
                "buyCoinsFromApp"
            } else {
                "buyCoinsStripe"
            },
            "response",
            requestJSONObject,
            true,
            false,
            audioActivity
        )
    }

    /**
     * Sends the same coin fields as startCardPayment, plus the saved card id and pin. It always
     * uses buyCoinsViaStoredCard, whatever the location, and the location only decides which money
     * field is sent.
     */
    override fun payWithSavedCard(
        user_card_details_id: String,
        location: String,
        pin: String,
        moneyToCoinRelationModel: MoneyToCoinRelationModel
    ) {
        val requestJSONObject = JSONObject()
        requestJSONObject.put("user_card_details_id", user_card_details_id)
        requestJSONObject.put("money", if (location == "1") moneyToCoinRelationModel.money_naira else moneyToCoinRelationModel.money)
        requestJSONObject.put("total_coins", moneyToCoinRelationModel.total_coins)
        requestJSONObject.put("main_coins", moneyToCoinRelationModel.main_coins)
        requestJSONObject.put("extra_coins", moneyToCoinRelationModel.extra_coins)
        requestJSONObject.put("location", location)
        requestJSONObject.put("pin", pin)
        BaseActivity.socketManager?.emit(
            "buyCoinsViaStoredCard",
            "response", requestJSONObject, true, false, audioActivity
        )
    }

}
