/*
 * Completes a coin purchase chosen in the card payment dialog by sending a JSON request over the
 * audio streaming fragment's socket manager. Saved-card and fresh-card payments build the same
 * coin and location fields. They differ in how the card is identified and in the event name, both
 * picked from the location code. Location "1" also sends the money_naira price instead of money.
 * Picking a region asks the fragment to load the cards for code "1" or "2".
 */
package app.livestream.callbacks

import app.callbacks.BaseActivity
import app.dialog.CardPaymentDialog
import com.zennevan.Model.MoneyToCoinRelationModel
import org.json.JSONObject

class CoinPurchaseCallback(
    val coinsHandler: AudioStreamingFragment,
    priceSelectionCallback: MoneyToCoinRelationModel,
    user: BaseActivity,
    coins: Int,
    selectedPlan: MoneyToCoinRelationModel,
    amount: String,
) : CardPaymentDialog(user, coins, selectedPlan, amount) {
    /**
     * Pays with a stored card, sending its id and the pin and always emitting
     * buyCoinsViaStoredCard whatever the location. If the fragment has no socket manager, nothing
     * is sent.
     */
    override fun payWithSavedCard(
        user_card_details_id: String,
        location: String,
        pin: String,
        moneyToCoinRelationModel: MoneyToCoinRelationModel,
    ) {
        val purchaseJson = JSONObject()
        purchaseJson.put("user_card_details_id", user_card_details_id)
        // Location "1" sends money_naira and any other value sends money, so with "1" the price of
        // the naira field goes out.
        purchaseJson.put(
            "money",
            if (location == "1") moneyToCoinRelationModel.money_naira else moneyToCoinRelationModel.money
        )
        purchaseJson.put("total_coins", moneyToCoinRelationModel.total_coins)
        purchaseJson.put("main_coins", moneyToCoinRelationModel.main_coins)
        purchaseJson.put("extra_coins", moneyToCoinRelationModel.extra_coins)
        purchaseJson.put("location", location)
        purchaseJson.put("pin", pin)
        coinsHandler.socketManager?.emit(
            "buyCoinsViaStoredCard",
            "response",
            purchaseJson,
            true,
            false,
            coinsHandler
        )
    }

    /**
     * The charge reference is sent under a key chosen by location: reference_or_charge_id for "1",
     * card_token for "2". For any other location no reference key is added, and the event becomes
     * buyCoinsStripe.
     */
    override fun startCardPayment(
        reference_or_charge_id: String,
        location: String,
        moneyToCoinRelationModel: MoneyToCoinRelationModel,
    ) {
        val purchaseJson = JSONObject()
        if (location == "1") {
            purchaseJson.put("reference_or_charge_id", reference_or_charge_id)
        } else if (location == "2") {
            purchaseJson.put("card_token", reference_or_charge_id)
        }
        purchaseJson.put(
            "money",
            if (location == "1") moneyToCoinRelationModel.money_naira else moneyToCoinRelationModel.money
        )
        purchaseJson.put("total_coins", moneyToCoinRelationModel.total_coins)
        purchaseJson.put("main_coins", moneyToCoinRelationModel.main_coins)
        purchaseJson.put("extra_coins", moneyToCoinRelationModel.extra_coins)
        purchaseJson.put("location", location)
        // The event name follows the same rule as the price: "1" goes to buyCoinsFromApp and every
        // other location goes to buyCoinsStripe.
        coinsHandler.socketManager?.emit(
            if (location == "1") "buyCoinsFromApp" else "buyCoinsStripe",
            "response",
            purchaseJson,
            true,
            false,
            coinsHandler
        )
    }

    /**
     * Region codes passed to getCards match the location values used in the payment requests
     * above.
     */
    override fun onNigeriaSelected() {
        coinsHandler.getCards("1")
    }

    override fun onOthersSelected() {
        coinsHandler.getCards("2")
    }

}
