/*
 * Covers the coins tab's buying paths under Robolectric, with users made on the stub server. Each
 * test opens the wallet, taps a package on the coins tab and follows the dialog that appears. The
 * payment-method sheet leads either to Google Play or to the card screen, while a user with no
 * email first gets an email dialog and then an OTP dialog. Coin balances are read back from the
 * server to prove that the failing paths credit nothing. enterCard fills the card form and is used
 * twice in the same test.
 */
package wallet

import android.widget.EditText
import android.widget.TextView
import app.dialog.OtpVerifyDialog
import app.dialog.PaymentMethodSheet
import com.zennevan.AddCardDetailsActivity
import com.zennevan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Calendar
import org.robolectric.RobolectricTestRunner
import support.StubServer
import support.StubServer.newUser
import wallet.WalletSupport.buyOnPlay
import wallet.WalletSupport.cardScreen
import wallet.WalletSupport.click
import wallet.WalletSupport.coins
import wallet.WalletSupport.coinsTab
import wallet.WalletSupport.dialog
import wallet.WalletSupport.idleFor
import wallet.WalletSupport.lastCode
import wallet.WalletSupport.openWallet
import wallet.WalletSupport.tapPackage
import wallet.WalletSupport.waitForToast

/** Buying coins with Google Play or a card, and the email check before buying. */
@RunWith(RobolectricTestRunner::class)
class BuyCoinsTest {

    /** Types the card and picks its expiry (December, four years on) in the month-year picker. */
    private fun enterCard(screen: AddCardDetailsActivity) {
        // The card number and CVV are typed directly. The expiry goes through pickExpiry with a
        // year four ahead and month index 11, so it never falls in the past.
        screen.findViewById<EditText>(R.id.cardNumber).setText("4084084084084081")
        WalletSupport.pickExpiry(screen, R.id.expMonth, Calendar.getInstance().get(Calendar.YEAR) + 4, 11)
        screen.findViewById<EditText>(R.id.cvv).setText("408")
    }

    @Test
    fun googlePlayIsUnpaidHere() {
        val user = newUser()
        val wallet = openWallet(user)
        val fragment = coinsTab(wallet, 0)
        tapPackage(fragment, 0)
        click((dialog() as PaymentMethodSheet).findViewById(R.id.payGoogleplay)!!)
        // One second of looper time lets any pending callback run before the test checks that no
        // SKU details arrived and no coins were added.
        idleFor(1000)
        // billing is unavailable on this machine: no purchase flow, nothing bought
        assertEquals(null, fragment.skuDetails)
        assertEquals(0, coins(user))
    }

    @Test
    fun aDeclinedCardAddsNoCoins() {
        val user = newUser()
        // The user first gets 100 coins through buyOnPlay, so the final count of 100 shows that
        // neither declined card added any.
        buyOnPlay(user, "coins_100")
        val wallet = openWallet(user)
        val screen = cardScreen(wallet, coinsTab(wallet, 100))
        // The card screen shows the chosen package's price, and it is checked before any card is
        // entered.
        assertEquals("\u20A6 450", screen.findViewById<TextView>(R.id.tvAmount).text.toString())

        // The first pay uses the screen's default option; others then switches to the second
        // option. The form is filled again so the second pay does not depend on what the first
        // attempt left in the fields.
        enterCard(screen)
        click(screen, R.id.payNow)
        waitForToast("Declined") // Paystack (Nigeria)
        click(screen, R.id.others)
        enterCard(screen)
        click(screen, R.id.payNow)
        waitForToast("Your card was declined.") // Stripe
        // Half a second lets any late reply to either attempt land before checking that coins
        // stayed at 100 and the card screen is still open.
        idleFor(500)
        assertEquals(100, coins(user))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun withoutAnEmailTheEmailIsCheckedBeforeBuying() {
        // socialUser gives a user with no email, so tapping a package shows the email dialog
        // instead of the payment sheet.
        val user = StubServer.socialUser()
        val wallet = openWallet(user)
        val fragment = coinsTab(wallet, 0)
        tapPackage(fragment, 0)
        val emailDialog = dialog()
        assertFalse(emailDialog is PaymentMethodSheet)
        // nanoTime keeps the address apart from any other test user's.
        val email = "wallet${System.nanoTime()}@mail.test"
        emailDialog.findViewById<EditText>(R.id.email).setText(email)
        click(emailDialog.findViewById(R.id.tvConfirm)!!)
        StubServer.waitFor { dialog() is OtpVerifyDialog }
        val otpDialog = dialog()
        // lastCode reads the code the stub server sent to that address. Typing it into etEmail is
        // what the OTP dialog's confirm verifies.
        otpDialog.findViewById<EditText>(R.id.etEmail).setText(lastCode(email))
        click(otpDialog.findViewById(R.id.tvConfirm)!!)
        waitForToast("Email verified successfully")
        // Waiting until the fragment's loginResponse holds the new email means the verified email
        // is stored. Only after that does the second tap at the end reach the payment sheet.
        StubServer.waitFor { fragment.loginResponse?.email == email }
        assertFalse(otpDialog.isShowing)
        assertEquals(email, StubServer.call(user, "getProfile").getJSONObject("data").getString("email"))

        tapPackage(fragment, 0)
        assertTrue(dialog() is PaymentMethodSheet)
    }
}
