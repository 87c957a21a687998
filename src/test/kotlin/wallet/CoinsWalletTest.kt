/*
 * Buys the coins_500 Play package for a new user, opens the wallet and checks the coins tab: the
 * server's 550-coin balance, three package rows, and a first row of 100 coins priced "$ 0.99".
 */
package wallet

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.StubServer.newUser
import wallet.WalletSupport.buyOnPlay
import wallet.WalletSupport.coinsTab
import wallet.WalletSupport.openWallet

/** The coins wallet shows the server's balance and coin packages. */
@RunWith(RobolectricTestRunner::class)
class CoinsWalletTest {

    @Test
    fun coinsWalletShowsBalanceAndPackages() {
        val user = newUser()
        buyOnPlay(user, "coins_500")
        val wallet = openWallet(user)
        // coinsTab blocks until tvCoinBalance reads "550" and the package list has rows, so the
        // assertions below don't race the server replies.
        val fragment = coinsTab(wallet, 550)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(3, list.adapter!!.itemCount)
        val first = WalletSupport.row(list, 0)
        assertEquals("100", first.findViewById<TextView>(R.id.tvCoinsCount).text.toString())
        assertEquals("$ 0.99", first.findViewById<TextView>(R.id.tvCoinPrice).text.toString())
    }
}
