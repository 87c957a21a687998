/*
 * Bottom-sheet dialog for buying a coin package by card, with the network work left to a subclass
 * through four abstract hooks. A region button sets location, shows the spinner and asks the
 * subclass to fetch cards. The subclass hands them back through setCardDetails, which may be
 * called from any thread and redraws the radio group on the UI thread. The pay button then chooses
 * between a checked saved card, sent to payWithSavedCard, and the typed card fields, which go to
 * the region's processor. location and cards are the shared state that the pay click reads.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import app.callbacks.BaseActivity
import app.util.SharedPreferenceUtils
import co.paystack.android.PaystackSdk
import co.paystack.android.model.Card
import co.paystack.android.model.Charge
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.stripe.android.Stripe
import com.stripe.android.model.CardParams
import com.zennevan.Model.CardDetailResponse
import com.zennevan.Model.LoginResponse
import com.zennevan.Model.MoneyToCoinRelationModel
import com.zennevan.R

/**
 * Card payment for a coin package: the region choice ("1" Nigeria, "2" others) loads the saved
 * cards of that region through the subclass; a saved card with its pin is paid through
 * payWithSavedCard. A new card (number, expiry, CVV) is charged by Paystack ("1") or tokenized by
 * Stripe ("2"), as AddCardDetailsActivity does; the charge or token (ChargeCallback,
 * CardTokenCallback) ends in startCardPayment.
 */
abstract class CardPaymentDialog(val hostActivity: BaseActivity?, themeResId: Int, var relationModel: MoneyToCoinRelationModel?,
                                 var title: String?) : BottomSheetDialog(hostActivity!!, themeResId) {

    /**
     * Defaults to "1", so paying before either region button is pressed takes the Nigeria path.
     */
    var location = "1"
    /**
     * Replaced as a whole by setCardDetails. Each card's userCardDetailsId also serves as its
     * radio button's view id.
     */
    var cards = ArrayList<CardDetailResponse>()

    abstract fun onNigeriaSelected()
    abstract fun onOthersSelected()
    abstract fun startCardPayment(reference_or_charge_id: String, location: String, moneyToCoinRelationModel: MoneyToCoinRelationModel)
    abstract fun payWithSavedCard(user_card_details_id: String, location: String, pin: String, moneyToCoinRelationModel: MoneyToCoinRelationModel)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_for_card_payment)
        // Called after setContentView, so the sheet spans the full width and is as tall as its
        // content.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(R.id.tvTitle)!!.text = title
        findViewById<Button>(R.id.btnNigeria)!!.setOnClickListener {
            location = "1"
            findViewById<ProgressBar>(R.id.progresBar)!!.visibility = android.view.View.VISIBLE
            onNigeriaSelected()
        }
        findViewById<Button>(R.id.btnOthers)!!.setOnClickListener {
            location = "2"
            findViewById<ProgressBar>(R.id.progresBar)!!.visibility = android.view.View.VISIBLE
            onOthersSelected()
        }
        findViewById<Button>(R.id.btnPay)!!.setOnClickListener {
            // checkedRadioButtonId is -1 when nothing is checked, so card is null and the typed
            // fields are used instead.
            val checked = findViewById<RadioGroup>(R.id.cardsGroup)!!.checkedRadioButtonId
            val card = cards.firstOrNull { it.userCardDetailsId == checked }
            val pin = findViewById<EditText>(R.id.etPin)!!.text.toString().trim()
            val number = findViewById<EditText>(R.id.cardNumber)!!.text.toString().trim()
            // Empty or non-numeric month and year parse to 0, which the check below treats as
            // missing; for example, "ab" gives 0.
            val month = findViewById<EditText>(R.id.expMonth)!!.text.toString().trim().toIntOrNull() ?: 0
            val year = findViewById<EditText>(R.id.expYear)!!.text.toString().trim().toIntOrNull() ?: 0
            val cvv = findViewById<EditText>(R.id.cvv)!!.text.toString().trim()
            // A checked saved card needs no typed fields, while a new card needs all four. A null
            // relationModel blocks both paths, since each payment needs the package.
            if (relationModel == null || (card == null && (number.isEmpty() || month == 0 || year == 0 || cvv.isEmpty()))) {
                Toast.makeText(context, "Please select a card or enter the card details", Toast.LENGTH_SHORT).show()
            } else if (card != null) {
                // The pin is sent as typed, even when empty, because this check does not test it.
                payWithSavedCard(card.userCardDetailsId.toString(), location, pin, relationModel!!)
            } else {
                payWithNewCard(number, month, year, cvv)
            }
        }
    }

    private fun payWithNewCard(number: String, month: Int, year: Int, cvv: String) {
        findViewById<ProgressBar>(R.id.progresBar)!!.visibility = android.view.View.VISIBLE
        if (location == "1") {
            // The charge email comes from the signed-in user's JSON stored under userData.
            val user = Gson().fromJson(SharedPreferenceUtils.getInstance(context).getString("userData", ""), LoginResponse::class.java)
            PaystackSdk.initialize(context.applicationContext)
            val charge = Charge()
                .setCard(Card(number, month, year, cvv))
                .setAmount(Math.round(relationModel!!.money_naira.toDouble() * 100).toInt())
                .setEmail(user?.email.toString())
            PaystackSdk.chargeCard(hostActivity, charge, ChargeCallback(this))
        } else {
            // Other regions get a card token from Stripe using the publishable key in resources,
            // and CardTokenCallback receives the result.
            Stripe(context, context.getString(R.string.stripe_publishable_key))
                .createCardToken(CardParams(number, month, year, cvv), CardTokenCallback(this))
        }
    }

    fun setCardDetails(list: ArrayList<CardDetailResponse>) {
        // Copying the list keeps later changes to the caller's list out of the cards the pay click
        // searches.
        cards = ArrayList(list)
        // If hostActivity is null, the cards are stored but not drawn.
        hostActivity?.runOnUiThread { renderCards() }
    }

    private fun renderCards() {
        // Hides the spinner shown by a region button.
        findViewById<ProgressBar>(R.id.progresBar)?.visibility = android.view.View.GONE
        val group = findViewById<RadioGroup>(R.id.cardsGroup) ?: return
        // Old buttons are removed so that switching region does not stack both regions' cards.
        group.removeAllViews()
        for (card in cards) {
            val button = RadioButton(context)
            // Using the card id as the view id is what lets the pay click find the card from
            // checkedRadioButtonId; a card with no id gets 0.
            button.id = card.userCardDetailsId ?: 0
            button.text = "${card.cardType} **** ${card.cardNumber}"
            group.addView(button)
        }
    }
}
