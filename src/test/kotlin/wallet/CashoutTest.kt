/*
 * Walks the cash-out flow that starts on the wallet's blessings tab. The cash-out screen lists
 * three options; picking one leads to the OTP screen, and a passed OTP opens the request screen,
 * where a bank account or PayPal is chosen. cashoutScreen and requestScreen chain these steps,
 * each waiting for the next started activity, so a test can begin at the step it checks. Some
 * tests first seed server state with direct calls: blessings, a phone, or an earlier cash-out.
 * After the UI finishes, the tests check balances, saved accounts and history through server
 * calls.
 */
package wallet

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.CashOutRequestAdapter
import app.callbacks.CashOutRequestContextTask
import app.dialog.CloseableAlertDialog
import app.dialog.JoinRequestDialog
import com.zennevan.CashOutRequestActivity
import com.zennevan.CashoutActivity
import com.zennevan.OtpVerifyForCashout
import com.zennevan.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import support.StubServer
import support.StubServer.call
import support.StubServer.newUser
import wallet.WalletSupport.blessings
import wallet.WalletSupport.click
import wallet.WalletSupport.dialog
import wallet.WalletSupport.giveBlessings
import wallet.WalletSupport.lastCode
import wallet.WalletSupport.openWallet
import wallet.WalletSupport.waitForToast

/** Cash-out eligibility and OTP, then the cash-out request (bank or PayPal). */
@RunWith(RobolectricTestRunner::class)
class CashoutTest {

    /**
     * Waits for the tab's balance before tapping cash_out, then waits for the three options to
     * load. Row 0 is the 1000-blessings option that every test here clicks.
     */
    private fun cashoutScreen(user: JSONObject, balance: Int): Pair<CashoutActivity, RecyclerView> {
        val wallet = openWallet(user)
        val view = WalletSupport.blessingsFragment(wallet).requireView()
        StubServer.waitFor { view.findViewById<TextView>(R.id.tvBlessingBalance).text.toString() == balance.toString() }
        click(view.findViewById(R.id.cash_out))
        val screen = WalletSupport.next(wallet, CashoutActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        StubServer.waitFor { list.adapter?.itemCount == 3 }
        return screen to list
    }

    /** Picks the 1000-blessings option, passes the OTP and returns the cash-out request screen. */
    private fun requestScreen(user: JSONObject, phone: String, balance: Int): CashOutRequestActivity {
        // The OTP is read from what the stub server sent to "+234" plus the added phone, and
        // sendpsd submits it. waitStarted then returns the request screen that the OTP screen
        // starts.
        val (screen, list) = cashoutScreen(user, balance)
        click(WalletSupport.row(list, 0).findViewById(R.id.mainLayout))
        val otp = WalletSupport.waitStarted(screen, OtpVerifyForCashout::class.java)
        otp.findViewById<EditText>(R.id.etOtp).setText(lastCode("+234$phone"))
        click(otp, R.id.sendpsd)
        return WalletSupport.waitStarted(otp, CashOutRequestActivity::class.java)
    }

    @Test
    fun cashOutToANewBankAccountAfterTheOtp() {
        val user = newUser()
        giveBlessings(user, 1500)
        // The phone must be added before the OTP step;
        // withoutAPhoneNumberTheUserIsSentToTheProfile shows that a user with no phone is sent to
        // the profile instead.
        val phone = WalletSupport.addPhone(user)
        val request = requestScreen(user, phone, 1500)
        click(request, R.id.bankCodeNigeria)
        // The bank list is a dialog, and waiting for it to show means the banks have loaded. Row 0
        // fills bankCodeNigeria with the bank's name and code.
        StubServer.waitFor { dialog() is CashOutRequestAdapter && dialog().isShowing }
        val banks = dialog().findViewById<RecyclerView>(R.id.recyclerView)!!
        click(WalletSupport.row(banks, 0))
        assertEquals("Lagos Trust Bank (011)", request.findViewById<EditText>(R.id.bankCodeNigeria).text.toString())
        request.findViewById<EditText>(R.id.accountNumberNigeria).setText("0123456789")
        // Submit first shows a summary dialog with the account number; the request is sent from
        // that dialog's tvYes.
        click(request, R.id.submit)
        val summary = dialog() as CashOutRequestContextTask
        assertEquals("0123456789", summary.findViewById<TextView>(R.id.acNum)!!.text.toString())
        click(summary.findViewById(R.id.tvYes)!!)
        StubServer.waitFor { dialog() is CloseableAlertDialog }
        assertEquals("Your cash-out request has been submitted", dialog().findViewById<TextView>(R.id.tvMessage)!!.text.toString())
        // 1500 - 1000 leaves 500 blessings, and the new account is now saved for location 1.
        assertEquals(500, blessings(user))
        val saved = call(user, "getSavedBankDetails", JSONObject().put("location", "1")).getJSONArray("data")
        assertEquals("0123456789", saved.getJSONObject(0).getString("account_number"))
    }

    @Test
    fun cashOutToPaypalAfterConfirming() {
        val user = newUser()
        giveBlessings(user, 1200)
        val phone = WalletSupport.addPhone(user)
        val request = requestScreen(user, phone, 1200)
        // With PayPal chosen, no account fields are filled; submit goes straight to a
        // JoinRequestDialog confirmation.
        click(request, R.id.paymentMethodPaypal)
        click(request, R.id.submit)
        click((dialog() as JoinRequestDialog).findViewById(R.id.tvYes)!!)
        StubServer.waitFor { dialog() is CloseableAlertDialog }
        // 1200 - 1000 leaves 200 blessings, and the only history entry records cashout_mode 2 for
        // this PayPal request.
        assertEquals(200, blessings(user))
        val history = call(user, "cashOutTransferHistory", JSONObject().put("page_no", "1")).getJSONObject("data")
        assertEquals(2, history.getJSONArray("cashOutTransferHistory").getJSONObject(0).getInt("cashout_mode"))
    }

    @Test
    fun anOptionOfExactlyTheBalanceGoesOnToTheOtp() {
        val user = newUser()
        giveBlessings(user, 1000)
        WalletSupport.addPhone(user)
        val (screen, list) = cashoutScreen(user, 1000)
        // Holding exactly 1000 blessings is enough for the 1000 option; the balance only needs to
        // equal the cost to reach the OTP screen.
        click(WalletSupport.row(list, 0).findViewById(R.id.mainLayout)) // 1000 blessings
        WalletSupport.waitStarted(screen, OtpVerifyForCashout::class.java)
    }

    @Test
    fun tooFewBlessingsAreRefusedBeforeTheOtp() {
        val user = newUser()
        giveBlessings(user, 600)
        WalletSupport.addPhone(user)
        val (screen, list) = cashoutScreen(user, 600)
        // 600 is below the 1000 cost, so the toast shows and no OTP screen starts even after half
        // a second; blessings stay at 600.
        click(WalletSupport.row(list, 0).findViewById(R.id.mainLayout)) // 1000 blessings
        waitForToast("Insufficient funds")
        WalletSupport.idleFor(500)
        assertNull(WalletSupport.started(screen, OtpVerifyForCashout::class.java))
        assertEquals(600, blessings(user))
    }

    @Test
    fun withoutAPhoneNumberTheUserIsSentToTheProfile() {
        val user = newUser()
        giveBlessings(user, 1500)
        val (screen, list) = cashoutScreen(user, 1500)
        click(WalletSupport.row(list, 0).findViewById(R.id.mainLayout))
        // With no phone added, the tap shows a JoinRequestDialog, and its tvYes starts
        // EditProfileActivity.
        StubServer.waitFor { dialog() is JoinRequestDialog && dialog().isShowing }
        click(dialog().findViewById(R.id.tvYes)!!)
        assertNotNull(WalletSupport.started(screen, com.zennevan.EditProfileActivity::class.java))
    }

    @Test
    fun cashOutToASavedAccountAndDeleteIt() {
        val user = newUser()
        giveBlessings(user, 2500)
        val phone = WalletSupport.addPhone(user)
        // An earlier bank cash-out is seeded on the server. 2500 - 1000 leaves the 1500 that
        // requestScreen waits for, and the seeded cash-out saves the account that the request
        // screen then lists.
        call(user, "checkCashoutEligibility")
        call(user, "verifyCashoutOTP", JSONObject().put("otp", lastCode("+234$phone")))
        assertEquals(1, call(user, "cashOutToBankAccount", JSONObject().put("blessings", "1000").put("money", "2250")
            .put("location", "1").put("bank_name", "Harbour Bank").put("bank_code", "033").put("account_number", "0987654321")).getInt("code"))

        val request = requestScreen(user, phone, 1500)
        val accounts = request.findViewById<RecyclerView>(R.id.recyclerViewSavedAccounts)
        StubServer.waitFor { accounts.adapter?.itemCount == 1 }
        // Picking the saved account fills the request, so submit goes to the result dialog with no
        // summary step. Afterwards 1500 - 1000 leaves 500 blessings, and the history holds both
        // cash-outs.
        click(WalletSupport.row(accounts, 0).findViewById(R.id.mainLayout))
        click(request, R.id.submit)
        StubServer.waitFor { dialog() is CloseableAlertDialog }
        assertEquals(500, blessings(user))
        assertEquals(2, call(user, "cashOutTransferHistory", JSONObject().put("page_no", "1")).getJSONObject("data")
            .getJSONArray("cashOutTransferHistory").length())

        // Deleting the only saved account is confirmed on the latest AlertDialog. The Nigeria bank
        // fields show again once no saved account remains, and the server's list is empty.
        click(WalletSupport.row(accounts, 0).findViewById(R.id.deleteAction))
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        StubServer.waitFor { request.findViewById<android.view.View>(R.id.linearNigeria).visibility == android.view.View.VISIBLE }
        assertEquals(0, call(user, "getSavedBankDetails", JSONObject().put("location", "1")).getJSONArray("data").length())
    }
}
