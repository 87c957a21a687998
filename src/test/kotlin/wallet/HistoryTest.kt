/*
 * Opens the coins history and gift history screens from the wallet's coins tab and checks their
 * rows against data set up on the server through WalletSupport. Coins history gets 16 purchases,
 * so its first page fills at 15 rows and scrolling to the end must fetch the sixteenth as page 2.
 * Gift history gets a single 300-blessing gift sent in a stream titled "Wallet test".
 */
package wallet

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.CoinsHistoryActivity
import com.zennevan.GiftHistoryActivity
import com.zennevan.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.StubServer
import support.StubServer.newUser
import wallet.WalletSupport.buyOnPlay
import wallet.WalletSupport.click
import wallet.WalletSupport.coinsTab
import wallet.WalletSupport.giveBlessings
import wallet.WalletSupport.openWallet

/** Coins history and gift history, page by page. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    @Test
    fun coinsHistoryListsPurchasesAndLoadsTheNextPage() {
        val user = newUser()
        // Sixteen purchases of 100 coins give the 1600 balance awaited below and one more record
        // than the first page's 15 rows.
        repeat(16) { buyOnPlay(user, "coins_100") }
        val wallet = openWallet(user)
        val fragment = coinsTab(wallet, 1600)
        click(fragment.requireView().findViewById(R.id.coinHistory))
        val history = WalletSupport.next(wallet, CoinsHistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        StubServer.waitFor { list.adapter?.itemCount == 15 }
        val row = WalletSupport.row(list, 0)
        assertEquals("100", row.findViewById<TextView>(R.id.tvCoinsCount).text.toString())
        assertEquals("$ 0.99", row.findViewById<TextView>(R.id.tvCoinPrice).text.toString())

        // scrolling down to the end asks for page 2
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        // A 400-pixel-high viewport lets the 15 rows overflow it, so scrollBy can move to the end
        // of the list and trigger loading.
        list.layout(0, 0, 1080, 400)
        list.scrollBy(0, 5000)
        // Each poll advances the looper 250 ms, so the scroll listener's page request and its
        // reply are processed before the size check.
        StubServer.waitFor { WalletSupport.idleFor(250); history.coinHistoryList.size == 16 }
        assertEquals(2, history.pageNo)
    }

    @Test
    fun giftHistoryListsTheBlessingsReceived() {
        val user = newUser()
        giveBlessings(user, 300)
        val wallet = openWallet(user)
        // The balance is 0 because giveBlessings gives the user blessings, not coins; the coins go
        // to the fan who sends the gift.
        val fragment = coinsTab(wallet, 0)
        click(fragment.requireView().findViewById(R.id.giftHistory))
        val history = WalletSupport.next(wallet, GiftHistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        StubServer.waitFor { list.adapter?.itemCount == 1 }
        val row = WalletSupport.row(list, 0)
        assertEquals("Wallet test", row.findViewById<TextView>(R.id.tvVideoTitle).text.toString())
        assertEquals("300", row.findViewById<TextView>(R.id.tvBlessingsCount).text.toString())
        assertEquals(View.GONE, history.findViewById<View>(R.id.noData).visibility)
    }
}
