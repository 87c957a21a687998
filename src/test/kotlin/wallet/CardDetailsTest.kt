/*
 * Tests the card screen reached from the coins tab. Saved cards are shown in a pager and deleted
 * through a confirmation dialog, and the expiry fields are filled by a month-year picker. screen
 * opens a fresh wallet and then the card screen, and field reads an EditText's current text. The
 * saved card is posted to the stub server before the screen opens, so it is present when the pager
 * loads.
 */
package wallet

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.zennevan.AddCardDetailsActivity
import com.zennevan.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.StubServer
import support.StubServer.call
import support.StubServer.newUser
import wallet.WalletSupport.cardScreen
import wallet.WalletSupport.click
import wallet.WalletSupport.coinsTab
import wallet.WalletSupport.dialog
import wallet.WalletSupport.openWallet
import wallet.WalletSupport.pickExpiry
import wallet.WalletSupport.waitForToast
import java.util.Calendar

/** The card screen: a saved card is deleted from its icon; the expiry is picked as month and year. */
@RunWith(RobolectricTestRunner::class)
class CardDetailsTest {

    private fun screen(user: JSONObject): AddCardDetailsActivity {
        val wallet = openWallet(user)
        return cardScreen(wallet, coinsTab(wallet, 0))
    }

    private fun field(screen: AddCardDetailsActivity, id: Int) = screen.findViewById<EditText>(id).text.toString()

    @Test
    fun aSavedCardIsDeletedFromItsIcon() {
        val user = newUser()
        // the payment service saved a card (every charge declines here, so only a test's call can)
        WalletSupport.post("/cards", JSONObject().put("auth_token", user.getString("auth_token")).put("location", "1")
            .put("card_number", "4081").put("exp_month", "12").put("exp_year", "30").put("card_type", "visa"))
        val screen = screen(user)
        val pager = screen.findViewById<ViewPager>(R.id.savedCardsPager)
        // The pager becomes visible with one page only after the saved cards have loaded, and page
        // 0 is read only after that.
        StubServer.waitFor { pager.visibility == View.VISIBLE && pager.childCount == 1 }
        val page = pager.getChildAt(0)
        assertEquals("**** **** **** 4081", page.findViewById<TextView>(R.id.cardNumber1).text.toString())

        click(page.findViewById(R.id.deleteAction))
        // The delete needs the AlertDialog's positive button. The pager then goes GONE because no
        // card is left, and the server's list for location 1 is empty.
        click((dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        waitForToast("Card deleted")
        StubServer.waitFor { pager.visibility == View.GONE }
        assertEquals(0, call(user, "getCards", JSONObject().put("location", "1")).getJSONArray("data").length())
    }

    @Test
    fun theExpiryIsPickedAsMonthAndYearWithNoPastMonths() {
        val screen = screen(newUser())
        val now = Calendar.getInstance()
        // Month index 2 with the year five ahead gives expMonth "03", and expYear takes that
        // year's last two digits, zero-padded.
        pickExpiry(screen, R.id.expMonth, now.get(Calendar.YEAR) + 5, 2)
        assertEquals("03", field(screen, R.id.expMonth))
        assertEquals(String.format("%02d", (now.get(Calendar.YEAR) + 5) % 100), field(screen, R.id.expYear))

        // A January two years back is moved up to the current month and year. For example, with a
        // current month index of 4, expMonth becomes "05" and expYear shows the current year's
        // last two digits.
        pickExpiry(screen, R.id.expYear, now.get(Calendar.YEAR) - 2, 0) // a past month is not taken
        assertEquals(String.format("%02d", now.get(Calendar.MONTH) + 1), field(screen, R.id.expMonth))
        assertEquals(String.format("%02d", now.get(Calendar.YEAR) % 100), field(screen, R.id.expYear))
    }
}
