/*
 * A viewer in a live stream buys a coin package with card details entered in CardPaymentDialog.
 * PaystackSdk.chargeCard posts onError with "Declined" to the main looper and never calls
 * onSuccess. The test therefore expects that toast, the sheet still showing, and the viewer's coin
 * count on the server unchanged from before the first tap.
 */
package wallet

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.CardPaymentDialog
import app.dialog.CoinSelectDialog
import app.dialog.GiftSenderBase
import app.dialog.PaymentMethodSheet
import com.zennevan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import support.StubServer
import support.StubServer.newUser
import video.VideoStreamSupport.joinAsViewer
import video.VideoStreamSupport.startStream
import wallet.WalletSupport.click
import wallet.WalletSupport.coins
import wallet.WalletSupport.shown
import wallet.WalletSupport.waitForToast

/** Buying coins in a live video stream with a new card: gift sheet, Recharge, package, Card, card details, Pay. */
@RunWith(RobolectricTestRunner::class)
class StreamCardPaymentTest {

    @Test
    fun aNewCardInTheStreamIsDeclinedAndUnpaid() {
        StubServer.start()
        val stream = startStream(newUser("host"))
        val viewer = newUser("viewer")
        val screen = joinAsViewer(stream, viewer)
        val before = coins(viewer)

        click(screen, R.id.gift)
        click(shown<GiftSenderBase>().findViewById(R.id.tvBuyCoins)!!)
        // The package dialog appears asynchronously, so it is waited for before shown() reads it;
        // shown() on an empty list would throw from last().
        StubServer.waitFor { ShadowDialog.getShownDialogs().any { it is CoinSelectDialog } }
        val packages = shown<CoinSelectDialog>()
        click(WalletSupport.row(packages.findViewById<RecyclerView>(R.id.rvCoins)!!, 0).findViewById(R.id.mainLayout))
        click(packages.findViewById(R.id.btnRecharge)!!)
        click(shown<PaymentMethodSheet>().findViewById(R.id.payCard)!!)

        val sheet = shown<CardPaymentDialog>()
        // Package row 0 is the 100-coin package, and the card sheet's title names it.
        assertEquals("Buy 100 coins", sheet.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        sheet.findViewById<EditText>(R.id.cardNumber)!!.setText("4084084084084081")
        sheet.findViewById<EditText>(R.id.expMonth)!!.setText("12")
        sheet.findViewById<EditText>(R.id.expYear)!!.setText("30")
        sheet.findViewById<EditText>(R.id.cvv)!!.setText("408")
        click(sheet.findViewById(R.id.btnPay)!!)
        waitForToast("Declined") // Paystack (the sheet's default region, Nigeria)
        assertTrue(sheet.isShowing)
        // The balance in before was read ahead of any tap, so equality shows that the declined
        // charge credited nothing.
        assertEquals(before, coins(viewer))
    }
}
