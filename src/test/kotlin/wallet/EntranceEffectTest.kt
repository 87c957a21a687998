/*
 * Tests the entrance effect screen reached from the wallet's coins tab. effectsScreen opens it
 * once nine effects have loaded, and buy taps a row's coins button and then answers the
 * JoinRequestDialog confirmation. Each test checks both the screen and the server. A confirmed
 * purchase takes coins and records the effect. Answering No leaves the balance and the purchase
 * record untouched. An effect priced above the balance is refused with a toast.
 */
package wallet

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.JoinRequestDialog
import com.zennevan.EntranceEffectActivity
import com.zennevan.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.StubServer
import support.StubServer.call
import support.StubServer.newUser
import wallet.WalletSupport.buyOnPlay
import wallet.WalletSupport.click
import wallet.WalletSupport.coins
import wallet.WalletSupport.coinsTab
import wallet.WalletSupport.dialog
import wallet.WalletSupport.idleFor
import wallet.WalletSupport.openWallet
import wallet.WalletSupport.waitForToast

/** Entrance effects are bought (and renewed) with coins after a confirmation. */
@RunWith(RobolectricTestRunner::class)
class EntranceEffectTest {

    private fun effectsScreen(user: JSONObject, balance: Int): Pair<EntranceEffectActivity, RecyclerView> {
        val wallet = openWallet(user)
        click(coinsTab(wallet, balance).requireView().findViewById(R.id.entranceEffect))
        val screen = WalletSupport.next(wallet, EntranceEffectActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // All nine rows must be loaded before tests pick rows 0, 1 and 2, since row(list,
        // position) fails on a position that has no view holder yet.
        StubServer.waitFor { list.adapter?.itemCount == 9 }
        return screen to list
    }

    /** Taps the buy (coins) button of a row and answers the confirm dialog with Yes or No. */
    private fun buy(list: RecyclerView, position: Int, yes: Boolean) {
        click(WalletSupport.row(list, position).findViewById(R.id.constCoins))
        val confirm = dialog() as JoinRequestDialog
        // Confirms that the latest dialog is the purchase confirmation, whose Yes button reads
        // "Continue", before answering it.
        assertEquals("Continue", confirm.findViewById<TextView>(R.id.tvYes)!!.text.toString())
        click(confirm.findViewById(if (yes) R.id.tvYes else R.id.tvNo)!!)
    }

    @Test
    fun anEntranceEffectIsBoughtWithCoins() {
        val user = newUser()
        buyOnPlay(user, "coins_500")
        val (screen, list) = effectsScreen(user, 550)
        assertEquals("550", screen.findViewById<TextView>(R.id.tvBlessingBalance).text.toString())
        buy(list, 1, yes = true)
        waitForToast("Entrance effect purchased successfully")
        // The effect at row 1 costs 100 coins here, so 550 − 100 = 450 on screen and on the server
        // alike.
        assertEquals("450", screen.findViewById<TextView>(R.id.tvBlessingBalance).text.toString())
        assertEquals(450, coins(user))
        val row = WalletSupport.row(list, 1)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tvRenew).visibility)
        // List position 1 corresponds to entrance_effect_id 2 on the server.
        assertEquals(2, call(user, "getPurchasedEntranceEffect").getJSONObject("data").getInt("entrance_effect_id"))
    }

    @Test
    fun cancelInTheConfirmDialogBuysNothing() {
        val user = newUser()
        buyOnPlay(user, "coins_500")
        val (_, list) = effectsScreen(user, 550)
        buy(list, 0, yes = false)
        // Runs the main looper a second ahead so a delayed purchase request would have run before
        // the assertions.
        idleFor(1000)
        assertFalse(dialog().isShowing)
        assertEquals(550, coins(user))
        // Code 0 from getPurchasedEntranceEffect is taken as the user owning no effect.
        assertEquals(0, call(user, "getPurchasedEntranceEffect").getInt("code"))
    }

    @Test
    fun tooFewCoinsAreRefused() {
        val user = newUser()
        buyOnPlay(user, "coins_100")
        val (_, list) = effectsScreen(user, 100)
        buy(list, 2, yes = true) // costs 150
        waitForToast("You do not have enough coins to buy this entrance effect")
        assertEquals(100, coins(user))
    }
}
