/*
 * Drives the wallet's blessings tab under Robolectric against the stub server. Each test creates a
 * user with newUser and gives it blessings, then checks both the screen and the balances read back
 * from the server. blessingsTab opens the wallet and waits until the tab shows the expected
 * balance. exchangeScreen builds on it by tapping the exchange icon and waiting for the three
 * exchange options, and each test starts from one of these two helpers. Server state is seeded
 * before any screen opens, so the screens load what the test set up.
 */
package wallet

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.JoinRequestDialog
import com.zennevan.CashoutTransferHistoryActivity
import com.zennevan.ExchangeCoinsActivity
import com.zennevan.R
import com.zennevan.WalletActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.StubServer
import support.StubServer.call
import support.StubServer.newUser
import wallet.WalletSupport.blessings
import wallet.WalletSupport.click
import wallet.WalletSupport.coins
import wallet.WalletSupport.dialog
import wallet.WalletSupport.giveBlessings
import wallet.WalletSupport.openWallet
import wallet.WalletSupport.waitForToast

/** The blessings wallet, exchanging blessings to coins, the transfer history. */
@RunWith(RobolectricTestRunner::class)
class BlessingsTest {

    /**
     * Returns the wallet and the blessings fragment's root view only once tvBlessingBalance reads
     * balance. Waiting on that text makes sure the balance has loaded; a click made earlier would
     * act on an unloaded tab.
     */
    private fun blessingsTab(user: JSONObject, balance: Int): Pair<WalletActivity, android.view.View> {
        val wallet = openWallet(user)
        val view = WalletSupport.blessingsFragment(wallet).requireView()
        StubServer.waitFor { view.findViewById<TextView>(R.id.tvBlessingBalance).text.toString() == balance.toString() }
        return wallet to view
    }

    /**
     * Taps the exchange icon and takes the next started ExchangeCoinsActivity from the wallet. The
     * wait for three rows means the options list has loaded, so the row indexes the tests click
     * point at real options.
     */
    private fun exchangeScreen(user: JSONObject, balance: Int): Pair<ExchangeCoinsActivity, RecyclerView> {
        val (wallet, view) = blessingsTab(user, balance)
        click(view.findViewById(R.id.exchange_icon))
        val screen = WalletSupport.next(wallet, ExchangeCoinsActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        StubServer.waitFor { list.adapter?.itemCount == 3 }
        return screen to list
    }

    @Test
    fun blessingsAreExchangedToCoins() {
        val user = newUser()
        giveBlessings(user, 1000)
        val (screen, list) = exchangeScreen(user, 1000)
        // The exchange screen has its own tvBlessingBalance, apart from the wallet tab's. It must
        // have loaded before the same view is compared after the exchange.
        StubServer.waitFor { screen.findViewById<TextView>(R.id.tvBlessingBalance).text.toString() == "1000" }
        // Row 0 is confirmed with tvYes: 1000 - 100 = 900 blessings remain and 80 coins are
        // credited. The asserts below check the balance both on screen and on the server.
        click(WalletSupport.row(list, 0))
        click((dialog() as JoinRequestDialog).findViewById(R.id.tvYes)!!)
        waitForToast("Blessings exchanged to coins successfully")
        assertEquals("900", screen.findViewById<TextView>(R.id.tvBlessingBalance).text.toString())
        assertEquals(900, blessings(user))
        assertEquals(80, coins(user))
    }

    @Test
    fun tooFewBlessingsAreRefusedAndCancelExchangesNothing() {
        val user = newUser()
        giveBlessings(user, 150)
        val (_, list) = exchangeScreen(user, 150)
        // tvNo on the first confirmation must exchange nothing. The second attempt picks row 1
        // (500 blessings) with only 150 held, and it is refused with a toast.
        click(WalletSupport.row(list, 0))
        click((dialog() as JoinRequestDialog).findViewById(R.id.tvNo)!!)
        click(WalletSupport.row(list, 1)) // 500 blessings
        click((dialog() as JoinRequestDialog).findViewById(R.id.tvYes)!!)
        waitForToast("You do not have enough blessings")
        // Neither the cancel nor the refusal changed either balance: 150 blessings and 0 coins.
        assertEquals(150, blessings(user))
        assertEquals(0, coins(user))
    }

    @Test
    fun transferHistoryListsTheCashOuts() {
        val user = newUser()
        giveBlessings(user, 1200)
        val phone = WalletSupport.addPhone(user)
        // Seeds one cash-out straight on the server: eligibility, then the OTP sent to the added
        // phone, then a PayPal cash-out of 1000 of the 1200 blessings, leaving 200.
        call(user, "checkCashoutEligibility")
        call(user, "verifyCashoutOTP", JSONObject().put("otp", WalletSupport.lastCode("+234$phone")))
        assertEquals(1, call(user, "cashOutToPaypal", JSONObject().put("blessings", "1000").put("money", "5.00")
            .put("location", "2").put("email", "pay@mail.test")).getInt("code"))
        // The tab is opened only after the seeded cash-out, so it must show the 200 blessings
        // left.
        val (wallet, view) = blessingsTab(user, 200)
        click(view.findViewById(R.id.tvCashOutTransferHistory))
        val screen = WalletSupport.next(wallet, CashoutTransferHistoryActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        StubServer.waitFor { list.adapter?.itemCount == 1 }
        val row = WalletSupport.row(list, 0)
        // The single row shows the requested $5.00, the $4.50 received and the status Pending.
        assertEquals("$ 5.00", row.findViewById<TextView>(R.id.tvMoney).text.toString())
        assertEquals("$ 4.50", row.findViewById<TextView>(R.id.tvReceivedMoney).text.toString())
        assertEquals("Pending", row.findViewById<TextView>(R.id.tvStatus).text.toString())
    }
}
