/*
 * Collects a card for one coin package and routes the payment by the country radio button, which
 * sets the shown currency, the location value sent with each socket request and the card provider.
 * Saved cards come back as the getCards answer and fill a ViewPager. That pager's adapter holds
 * the chosen card and its PIN, which pay reads. Answers to the emitted requests arrive in
 * onMessageReceived, are dispatched on method_name and are applied on the UI thread. The progress
 * bar shown before a new-card charge is hidden only when one of the three buyCoins answers
 * arrives.
 */
package com.zennevan

import android.app.AlertDialog
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import app.adapters.SavedCardPagerAdapter
import app.callbacks.AddCardDialog
import app.callbacks.BaseActivity
import app.callbacks.CardTokenCallback
import app.callbacks.PaymentCallback
import app.callbacks.listeners.RecyclerItemListener
import app.util.MonthYearDatePicker
import co.paystack.android.PaystackSdk
import co.paystack.android.model.Card
import co.paystack.android.model.Charge
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.stripe.android.Stripe
import com.stripe.android.model.CardParams
import com.zennevan.Model.CardDetailResponse
import com.zennevan.Model.MoneyToCoinRelationModel
import org.json.JSONObject
import java.util.Calendar

/**
 * Buys the coin package of the extra "moneyToCoinRelationModel" with a card: Nigeria through
 * Paystack (PaymentCallback -> buyCoinsFromApp, location "1"), other countries through Stripe
 * (CardTokenCallback -> buyCoinsStripe, location "2"), or a saved card of getCards with its PIN
 * (buyCoinsViaStoredCard). A saved card's delete icon deletes it (deleteCardDetails); the expiry
 * is picked with MonthYearDatePicker.
 */
class AddCardDetailsActivity : BaseActivity(), RecyclerItemListener {

    /**
     * Read by showAmount and pay; pay does nothing while it is null.
     */
    var moneyToCoinModel: MoneyToCoinRelationModel? = null
    var email = ""
    /**
     * Indexed by pager positions in pay and onItemClick, and cleared and refilled on each
     * successful getCards answer.
     */
    var cards = ArrayList<CardDetailResponse>()
    /**
     * Replaced on every getCards answer; pay treats a null adapter or a selectedPosition of -1 as
     * "no saved card chosen".
     */
    var cardsAdapter: SavedCardPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_card_details)
        // The non-null cast means the launching screen must pass this extra.
        moneyToCoinModel = intent.getParcelableExtra<Parcelable>("moneyToCoinRelationModel") as MoneyToCoinRelationModel
        email = intent.getStringExtra("email").toString()

        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_actionbar_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_actionbar_title).text = getString(R.string.add_card_details)
        // Runs once before the listener exists, so the amount shows for the initially checked
        // country.
        showAmount()
        // Switching country changes the currency, and the saved cards must be fetched again
        // because getCards is filtered by location.
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, _ ->
            showAmount()
            loadCards()
        }
        // Both expiry fields open the same picker, which fills both at once.
        findViewById<AppCompatEditText>(R.id.expMonth).setOnClickListener { pickExpiry() }
        findViewById<AppCompatEditText>(R.id.expYear).setOnClickListener { pickExpiry() }
        findViewById<AppCompatButton>(R.id.payNow).setOnClickListener { pay() }
        loadCards()
    }

    /**
     * Read live on every call, so the country checked at the moment of paying decides the amount,
     * location and provider.
     */
    fun isNigeria(): Boolean = findViewById<RadioButton>(R.id.countryNigeria).isChecked

    /**
     * "1" for Nigeria and "2" otherwise; sent with getCards and buyCoinsViaStoredCard and handed
     * to the pager adapter.
     */
    fun location(): String = if (isNigeria()) "1" else "2"

    private fun showAmount() {
        findViewById<TextView>(R.id.tvAmount).text =
            if (isNigeria()) "\u20A6 " + moneyToCoinModel?.money_naira else "$ " + moneyToCoinModel?.money
    }

    /** Month and year of the expiry (no past months), shown as MM and YY. */
    private fun pickExpiry() {
        // Today's date is the picker's starting value.
        val now = Calendar.getInstance()
        MonthYearDatePicker(this, android.R.style.Theme_Holo_Light_Dialog, { _, year, month, _ ->
            findViewById<AppCompatEditText>(R.id.expMonth).setText(String.format("%02d", month + 1))
            // year % 100 keeps the last two digits, zero-padded, so a year ending in 05 shows
            // "05".
            findViewById<AppCompatEditText>(R.id.expYear).setText(String.format("%02d", year % 100))
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }

    fun loadCards() {
        val jsonObject = JSONObject()
        jsonObject.put("location", location())
        // The answer comes back in onMessageReceived under "getCards".
        socketManager?.emit("getCards", "response", jsonObject, false, false, this)
    }

    /**
     * A selected saved card pays with its PIN; otherwise the entered card goes to Paystack
     * (Nigeria) or Stripe (other countries).
     */
    fun pay() {
        val model = moneyToCoinModel ?: return
        val selected = cardsAdapter?.selectedPosition ?: -1
        // A chosen saved card skips the typed card fields entirely, including their emptiness
        // check.
        if (selected != -1) {
            val jsonObject = JSONObject()
            // Assumes the adapter's position indexes the same cards list it was built from in the
            // last getCards answer.
            jsonObject.put("user_card_details_id", cards[selected].userCardDetailsId.toString())
            jsonObject.put("pin", cardsAdapter?.pinText)
            // The currency follows the country checked now, e.g. money_naira for Nigeria.
            jsonObject.put("money", if (isNigeria()) model.money_naira else model.money)
            jsonObject.put("total_coins", model.total_coins)
            jsonObject.put("main_coins", model.main_coins)
            jsonObject.put("extra_coins", model.extra_coins)
            jsonObject.put("location", location())
            socketManager?.emit("buyCoinsViaStoredCard", "response", jsonObject, true, false, this)
            return
        }
        val number = findViewById<AppCompatEditText>(R.id.cardNumber).text.toString().trim()
        // Empty or non-numeric text becomes 0, e.g. "ab" gives 0, which the check below rejects.
        val month = findViewById<AppCompatEditText>(R.id.expMonth).text.toString().trim().toIntOrNull() ?: 0
        val year = findViewById<AppCompatEditText>(R.id.expYear).text.toString().trim().toIntOrNull() ?: 0
        val cvv = findViewById<AppCompatEditText>(R.id.cvv).text.toString().trim()
        // Only emptiness and zero are checked here; the card number and CVV are passed on as
        // typed.
        if (number.isEmpty() || month == 0 || year == 0 || cvv.isEmpty()) {
            Toast.makeText(this, "Please enter the card details", Toast.LENGTH_SHORT).show()
            return
        }
        // Stays visible until a buyCoins answer arrives in onMessageReceived.
        findViewById<ProgressBar>(R.id.progresBar).visibility = View.VISIBLE
        if (isNigeria()) {
            // The SDK is initialized right before each charge.
            PaystackSdk.initialize(applicationContext)
            val charge = Charge()
                .setCard(Card(number, month, year, cvv))
                .setAmount(Math.round(model.money_naira.toDouble() * 100).toInt())
                .setEmail(email)
            PaystackSdk.chargeCard(this, charge, PaymentCallback(this))
        } else {
            // Only a card token is created here. No amount is passed at this step, and
            // CardTokenCallback receives the token.
            Stripe(this, getString(R.string.stripe_publishable_key))
                .createCardToken(CardParams(number, month, year, cvv), CardTokenCallback(this))
        }
    }

    /**
     * Tapping a saved card's delete icon asks first and sends the delete only on the positive
     * button; the list reloads after a delete.
     */
    override fun onItemClick(view: View, position: Int) {
        // Clicks on any other view of a saved card do nothing.
        if (view.id == R.id.deleteAction) {
            AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(R.string.deletecard_msg)
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(R.string.delete_card) { _, _ ->
                    val jsonObject = JSONObject()
                    // The position is captured when the dialog opens and is looked up in cards
                    // only when the delete button is pressed.
                    jsonObject.put("user_card_details_id", cards[position].userCardDetailsId.toString())
                    socketManager?.emit("deleteCardDetails", "response", jsonObject, true, false, this)
                }
                .show()
        }
    }

    override fun onItemDataClick(view: View, position: Int, data: Any) {
    }

    override fun onMessageReceived(response: String, responseTag: String) {
        val jsonObject = JSONObject(response)
        val code = jsonObject.getInt("code")
        val message = jsonObject.optString("message")
        // Parsing uses getInt and getString, so an answer without "code" or "method_name" throws
        // here.
        when (jsonObject.getString("method_name")) {
            "getCards" -> if (code == 1) {
                // A missing "data" array is read as "[]", giving an empty list.
                val list: ArrayList<CardDetailResponse> = Gson().fromJson(
                    jsonObject.optJSONArray("data")?.toString() ?: "[]",
                    object : TypeToken<ArrayList<CardDetailResponse>>() {}.type
                )
                // The list and views change inside runOnUiThread because the socket answer may
                // arrive off the main thread.
                runOnUiThread {
                    cards.clear()
                    cards.addAll(list)
                    val pager = findViewById<ViewPager>(R.id.savedCardsPager)
                    // With no saved cards the pager is hidden, leaving only the typed-card path.
                    pager.visibility = if (cards.size > 0) View.VISIBLE else View.GONE
                    cardsAdapter = SavedCardPagerAdapter(this, cards, this, location())
                    pager.adapter = cardsAdapter
                }
            }
            "deleteCardDetails" -> runOnUiThread {
                // The server's message is shown whether or not the delete succeeded; the list is
                // reloaded only on code 1.
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                if (code == 1) loadCards()
            }
            "buyCoinsFromApp", "buyCoinsStripe", "buyCoinsViaStoredCard" -> runOnUiThread {
                // Hidden for success and failure alike, so the button flow can be retried after a
                // failure.
                findViewById<ProgressBar>(R.id.progresBar).visibility = View.GONE
                if (code == 1) {
                    // OK closes this screen; the wallet reloads the balance when it shows again.
                    val dialog = AddCardDialog(this, "", this, getString(R.string.zennevan), message)
                    // Not cancelable, so the screen can only be left through the dialog's button.
                    dialog.setCancelable(false)
                    dialog.show()
                } else {
                    // On failure the typed card details stay in place for another attempt.
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
