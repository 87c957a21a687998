/*
 * Card payment dialog bound to a live-stream screen. It turns the dialog's choices into socket
 * requests that buy a coin bundle, using either a stored card or a new card payment, and it
 * reloads the card list when the region changes. Location code "1" sends the naira amount and, for
 * new payments, the buyCoinsFromApp request. Any other code sends the plain money amount and
 * buyCoinsStripe. Requests go out only when the owner has a socket manager, and replies return to
 * the owner.
 */
package app.broadcasters

import app.callbacks.BaseActivity
import app.dialog.CardPaymentDialog
import com.zennevan.Model.MoneyToCoinRelationModel
import org.json.JSONObject

class CoinPurchaseCallback(private val owner: SingleLiveStreamFragment, relation: MoneyToCoinRelationModel?, host: BaseActivity?, paymentSource: Int, moneyToCoinRelation: MoneyToCoinRelationModel?, currencyCode: String?) : CardPaymentDialog(host, paymentSource, moneyToCoinRelation, currencyCode) {
    override fun payWithSavedCard(userCardDetailsId: String, locationCode: String, pin: String, selectedRelation: MoneyToCoinRelationModel) {
        val json = JSONObject()
        // Saved-card purchases also send the card id and the PIN the user entered, along with the
        // bundle's coin split.
        json.put("user_card_details_id", userCardDetailsId)
        json.put("money", if (locationCode == "1") selectedRelation.money_naira else selectedRelation.money)
        json.put("total_coins", selectedRelation.total_coins)
        json.put("main_coins", selectedRelation.main_coins)
        json.put("extra_coins", selectedRelation.extra_coins)
        json.put("location", locationCode)
        json.put("pin", pin)

        val api = if (locationCode == "1") "buyCoinsViaStoredCard" else "buyCoinsViaStoredCard"

        if (owner.socketManager!= null) {
            owner.socketManager!!.emit(api, "response", json, true, false, owner)
        }
    }

    override fun startCardPayment(accessCodeOrToken: String, locationCode: String, selectedRelation: MoneyToCoinRelationModel) {
        val json = JSONObject()
        // Code "1" sends the token as a reference or charge id, and "2" as a card token. Any other
        // code sends neither.
        if (locationCode == "1") {
            json.put("reference_or_charge_id", accessCodeOrToken)
        } else if (locationCode == "2") {
            json.put("card_token", accessCodeOrToken)
        }
        json.put("money", if (locationCode == "1") selectedRelation.money_naira else selectedRelation.money)
        json.put("total_coins", selectedRelation.total_coins)
        json.put("main_coins", selectedRelation.main_coins)
        json.put("extra_coins", selectedRelation.extra_coins)
        json.put("location", locationCode)

        val api = if (locationCode == "1") "buyCoinsFromApp" else "buyCoinsStripe"

        if (owner.socketManager!= null) {
            owner.socketManager!!.emit(api, "response", json, true, false, owner)
        }
    }

    /**
     * The two region choices map to location codes "1" and "2" when the owner's cards are loaded.
     */
    override fun onNigeriaSelected() {
        owner.loadCards("1")
    }

    override fun onOthersSelected() {
        owner.loadCards("2")
    }
}
