package wallet

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import app.broadcasters.WalletCoinsFragment
import app.broadcasters.WalletFragment
import app.util.MonthYearDatePicker
import com.zennevan.AddCardDetailsActivity
import com.zennevan.R
import com.zennevan.WalletActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import profile.ProfileSupport
import support.StubServer
import support.StubServer.call
import support.StubServer.newUser
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.Instant

/**
 * Users with coins and blessings on the stub server (given through the server's own methods), the
 * app started signed in as one of them and opened on its wallet, and screen helpers.
 */
object WalletSupport {
    private var counter = System.currentTimeMillis() % 100000

    fun balance(user: JSONObject): JSONObject =
        call(user, "getWalletBalance").getJSONArray("data").getJSONObject(0)

    fun coins(user: JSONObject): Int = balance(user).getString("total_coins").toInt()

    fun blessings(user: JSONObject): Int = balance(user).getString("total_blessings").toInt()

    /** POSTs a test-only route of the stub server (what a payment service holds); its JSON reply. */
    fun post(path: String, body: JSONObject): JSONObject {
        val connection = URL("http://127.0.0.1:${StubServer.PORT}$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    /**
     * A completed Google Play purchase of a package ("coins_100" = 100, "coins_1000" = 1150 coins):
     * Play knows the token (the test's own call), then the purchase is reported as the app does.
     */
    fun buyOnPlay(user: JSONObject, productId: String) {
        val n = ++counter
        post("/play/purchases", JSONObject().put("purchase_token", "token-$n").put("product_id", productId))
        val reply = call(user, "buyCoinsFromGooglePlay", JSONObject().put("product_id", productId)
            .put("order_id", "GPA.test-$n").put("purchase_token", "token-$n"))
        assertEquals(reply.toString(), 1, reply.getInt("code"))
    }

    /** blessings for user: a fan with coins sends user a gift of that price in user's live stream. */
    fun giveBlessings(user: JSONObject, amount: Int) {
        val fan = newUser()
        repeat((amount + 1149) / 1150) { buyOnPlay(fan, "coins_1000") }
        val stream = call(user, "startStreaming", JSONObject().put("streaming_title", "Wallet test"))
            .getJSONObject("data")
        val id = JSONObject().put("streaming_id", stream.get("streaming_id"))
        assertEquals(1, call(fan, "joinStreaming", JSONObject(id.toString())).getInt("code"))
        val gift = JSONObject().put("gift_id", "1").put("gift_name", "Rose").put("gift_price", amount.toString())
            .put("gift_quantity", "1")
        val sent = call(fan, "sendGift", JSONObject(id.toString()).put("receiver_id", user.get("user_id"))
            .put("gifts", JSONArray().put(gift)))
        assertEquals(sent.toString(), 1, sent.getInt("code"))
        call(user, "endStreaming", JSONObject(id.toString()))
    }

    /** Gives user a verified phone number (needed for the cash-out OTP). */
    fun addPhone(user: JSONObject): String {
        val phone = "80" + (10000000 + (++counter % 89999999)).toString()
        val request = JSONObject().put("country_code", "234").put("phone_number", phone)
        val otp = call(user, "changePhoneNumber", request).getJSONObject("data").getString("otp")
        assertEquals(1, call(user, "verifyOTPForPhoneNumberChange", JSONObject(request.toString()).put("otp", otp)).getInt("code"))
        return phone
    }

    /** The newest code the stub server "sent" to an address or +<country code><phone>. */
    fun lastCode(to: String): String {
        val mails = JSONArray(URL("http://127.0.0.1:${StubServer.PORT}/outbox?to=" + to.replace("+", "%2B")).readText())
        return mails.getJSONObject(mails.length() - 1).getString("code")
    }

    /**
     * Starts the app signed in as user and opens the wallet as the profile tab's wallet card does
     * (Intent(host, WalletActivity)); the dashboard stays on its first tab.
     */
    fun openWallet(user: JSONObject): WalletActivity {
        val dash = ProfileSupport.startApp(user)
        return ProfileSupport.build(WalletActivity::class.java, Intent(dash, WalletActivity::class.java))
    }

    fun coinsFragment(wallet: WalletActivity): WalletCoinsFragment =
        wallet.supportFragmentManager.fragments.filterIsInstance<WalletCoinsFragment>().first()

    /** Taps the wallet's Blessings tab. */
    fun blessingsFragment(wallet: WalletActivity): WalletFragment {
        click(wallet.findViewById<TabLayout>(R.id.tabs1).getTabAt(1)!!.view)
        return wallet.supportFragmentManager.fragments.filterIsInstance<WalletFragment>().first()
    }

    /** The coins tab once it shows the balance and the coin packages. */
    fun coinsTab(wallet: WalletActivity, balance: Int): WalletCoinsFragment {
        val fragment = coinsFragment(wallet)
        StubServer.waitFor {
            fragment.view?.findViewById<TextView>(R.id.tvCoinBalance)?.text?.toString() == balance.toString() &&
                (fragment.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0) > 0
        }
        return fragment
    }

    /** Taps the coin package at position in the coins tab. */
    fun tapPackage(fragment: WalletCoinsFragment, position: Int) {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        click(row(list, position).findViewById(R.id.mainLayout))
    }

    /** The card screen of the first package: tap it, then Card in the payment method sheet. */
    fun cardScreen(wallet: WalletActivity, fragment: WalletCoinsFragment): AddCardDetailsActivity {
        tapPackage(fragment, 0)
        click(dialog().findViewById(R.id.payCard)!!)
        return next(wallet, AddCardDetailsActivity::class.java)
    }

    /**
     * Picks month (0-11) and year in the expiry picker that the card screen's field opens. The
     * device clock is set first: Robolectric's clock starts at 1970 and stands still while the
     * picker is built, whereas the picker's minimum (now) comes from the real time; so the device
     * clock goes a minute past the real time.
     */
    fun pickExpiry(screen: AddCardDetailsActivity, field: Int, year: Int, month: Int) {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli() + 60000)
        click(screen, field)
        val picker = dialog() as MonthYearDatePicker
        picker.datePicker.updateDate(year, month, 1)
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    /** The list's row at position, laid out. */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun click(view: View) {
        view.performClick()
        idle()
    }

    fun click(activity: Activity, id: Int) = click(activity.findViewById<View>(id))

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** The newest shown dialog of class T (a progress dialog may have come after it). */
    inline fun <reified T : Dialog> shown(): T = ShadowDialog.getShownDialogs().filterIsInstance<T>().last()

    fun waitForToast(text: String) = StubServer.waitFor { ShadowToast.getTextOfLatestToast() == text }

    /** The activity of class cls that from started (other starts, e.g. permission requests, are skipped). */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        idle()
        val intent = started(from, cls)
        assertEquals(cls.name, intent?.component?.className)
        return ProfileSupport.build(cls, intent!!)
    }

    /** Waits (replies arrive on other threads) until from starts an activity of class cls; builds it. */
    fun <T : Activity> waitStarted(from: Activity, cls: Class<T>): T {
        var intent: Intent? = null
        StubServer.waitFor { intent = started(from, cls); intent != null }
        return ProfileSupport.build(cls, intent!!)
    }

    fun started(from: Activity, cls: Class<*>): Intent? {
        while (true) {
            val intent = shadowOf(from).nextStartedActivity ?: return null
            if (intent.component?.className == cls.name) return intent
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
