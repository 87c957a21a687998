/*
 * Exercises the profile tab, edit profile, settings and log out, each test signing in a fresh
 * StubServer user with startApp. Each flow clicks through the UI, waits on a toast or a shown
 * reply with StubServer.waitFor, and then checks stored state with a direct server call such as
 * profileOf or loginWithEmail. Activities the app starts are not run by Robolectric. The test
 * takes each queued intent with started or next, builds it, and hands results back with
 * receiveResult. After each test, ProfileSupport.finish handles replies still pending and drops
 * the shared socket.
 */
package profile

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import app.util.SharedPreferenceUtils
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.zennevan.ChangeNumberOtpVerificationActivity
import com.zennevan.EditProfileActivity
import com.zennevan.LoginActivity
import com.zennevan.R
import com.zennevan.SetPasswordActivity
import com.zennevan.SettingsActivity
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import profile.ProfileSupport.build
import profile.ProfileSupport.click
import profile.ProfileSupport.next
import profile.ProfileSupport.profileOf
import profile.ProfileSupport.startApp
import profile.ProfileSupport.waitForToast
import support.StubServer
import support.StubServer.call
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.Calendar

/** The profile tab, edit profile, settings and log out. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @After
    fun tearDown() = ProfileSupport.finish()

    @Test
    fun profileTabShowsTheProfileItsQrCodeAndChangesThePhoto() {
        val user = StubServer.newUser()
        val dash = startApp(user)
        val fragment = ProfileSupport.openProfileTab(dash, user)
        val root = fragment.requireView()
        // A user who signed up by email has the address followed by " | Email" in the sign-up
        // line.
        assertEquals(user.getString("email") + " | Email", root.findViewById<TextView>(R.id.signupway).text.toString())
        // A newly created user has no followers, so the fans count reads "0".
        assertEquals("0", root.findViewById<TextView>(R.id.tvFansCount).text.toString())
        // the QR code holds "{ID=<qr_code>}"
        val bitmap = (root.findViewById<AppCompatImageView>(R.id.imgQRCode).drawable as BitmapDrawable).bitmap
        // The pixels are copied in ARGB, row after row, with a stride equal to the width.
        // RGBLuminanceSource turns them into brightness, HybridBinarizer reduces that to black and
        // white, and QRCodeReader decodes the result. The decode throws if it finds no code.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        assertEquals("{ID=" + user.getString("qr_code") + "}", text)

        // change photo: camera -> the permission prompt, granted -> "Choose from Gallery" -> a picked
        // image -> editProfileImage; Android hands the prompt's answer to the dashboard
        root.findViewById<View>(R.id.camera).performClick()
        // The fragment asks for permissions through its activity, so the request is recorded on
        // the dashboard's shadow.
        val prompt = shadowOf(dash).lastRequestedPermission
        // Robolectric shows no prompt. The permissions are granted on the application shadow so
        // later checks see them as held, and the answer is then delivered by calling
        // onRequestPermissionsResult directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*prompt.requestedPermissions)
        // IntArray(2) builds two PERMISSION_GRANTED results, one for each of two requested
        // permissions.
        dash.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = ShadowDialog.getLatestDialog() as AlertDialog
        // Index 1 of the chooser list is the gallery entry, passed as both position and id. Idling
        // afterwards lets the click start the picker intent.
        chooser.listView.performItemClick(null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // Matching on ACTION_GET_CONTENT skips the other intents already queued from the
        // dashboard, such as permission requests.
        val pick = ProfileSupport.started(dash) { it.action == Intent.ACTION_GET_CONTENT }
        val image = File(RuntimeEnvironment.getApplication().cacheDir, "picked.jpg")
        // A 20×20 bitmap is compressed to JPEG at quality 90 and written to the cache dir, giving
        // a real file the upload can read.
        FileOutputStream(image).use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Hands the picker's result to the dashboard as if the gallery had returned this file's
        // URI, which starts the editProfileImage upload.
        shadowOf(dash).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        waitForToast("Profile picture updated successfully")
        // the new picture's URL serves the uploaded bytes
        assertArrayEquals(image.readBytes(), URL(profileOf(user).getString("profile_picture")).readBytes())
    }

    @Test
    fun editProfileSavesNamesGenderBioAndAnAdultBirthDate() {
        val user = StubServer.newUser()
        val dash = startApp(user)
        val fragment = ProfileSupport.openProfileTab(dash, user)
        fragment.requireView().findViewById<View>(R.id.setting).performClick()
        val settings = next(dash, SettingsActivity::class.java)
        click(settings, R.id.edit_profile)
        val edit = next(settings, EditProfileActivity::class.java)
        // The form is filled from the profile reply before any field is typed into, so the reply
        // cannot overwrite the typed text.
        StubServer.waitFor { edit.findViewById<TextView>(R.id.username).text.toString() == user.getString("username") }

        edit.findViewById<AppCompatEditText>(R.id.first_name).setText("Ada")
        edit.findViewById<AppCompatEditText>(R.id.last_name).setText("Lovelace")
        edit.findViewById<AppCompatEditText>(R.id.desc).setText("Counting engines")
        // Female is what the server records as gender 0, which is checked after saving.
        edit.findViewById<View>(R.id.genderFemale).performClick()
        // the date picker offers no date less than 18 years back
        click(edit, R.id.birthdate)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // A Calendar set to eighteen years before now. The picker's maxDate must not be later than
        // it.
        val eighteenYearsAgo = Calendar.getInstance().apply { add(Calendar.YEAR, -18) }.timeInMillis
        assertTrue(picker.datePicker.maxDate <= eighteenYearsAgo)
        // The month is zero-based through Calendar.MAY. The screen then holds "1990-05-20", while
        // the server keeps the same day as "20 May, 1990".
        picker.updateDate(1990, Calendar.MAY, 20)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1990-05-20", edit.birthdateText)
        click(edit, R.id.save)
        waitForToast("Profile updated successfully")
        // isFinishing being true shows the successful save closed the edit screen.
        assertTrue(edit.isFinishing)
        val saved = profileOf(user)
        assertEquals("Ada Lovelace", saved.getString("full_name"))
        assertEquals("Counting engines", saved.getString("description"))
        assertEquals(0, saved.getInt("gender"))
        assertEquals("20 May, 1990", saved.getString("birthdate"))
    }

    @Test
    fun birthDateUnder18IsRefused() {
        val user = StubServer.newUser()
        val dash = startApp(user)
        ProfileSupport.openProfileTab(dash, user).requireView().findViewById<View>(R.id.setting).performClick()
        val settings = next(dash, SettingsActivity::class.java)
        click(settings, R.id.edit_profile)
        val edit = next(settings, EditProfileActivity::class.java)
        StubServer.waitFor { edit.findViewById<TextView>(R.id.username).text.toString() == user.getString("username") }
        // a date 10 years back (past the picker's limit) is refused on save and the screen stays
        click(edit, R.id.birthdate)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // January 1 of ten years back is under 18 whatever today's date is. It is set through
        // updateDate, so the picker's maxDate does not stop it.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 10, Calendar.JANUARY, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        click(edit, R.id.save)
        waitForToast("You must be at least 18 years old")
        // A refused save leaves the screen open.
        assertFalse(edit.isFinishing)
        // The server still holds JSON null for birthdate, so no part of the refused save reached
        // it.
        assertEquals(JSONObject.NULL, profileOf(user).get("birthdate"))
    }

    @Test
    fun addingAnEmailVerifiesItSetsAPasswordAndSavesIt() {
        val user = StubServer.socialUser()
        val dash = startApp(user)
        ProfileSupport.openProfileTab(dash, user).requireView().findViewById<View>(R.id.setting).performClick()
        val settings = next(dash, SettingsActivity::class.java)
        // signed up with Facebook: no change-password row
        StubServer.waitFor { settings.findViewById<View>(R.id.changedPsd).visibility == View.GONE }
        click(settings, R.id.edit_profile)
        val edit = next(settings, EditProfileActivity::class.java)
        StubServer.waitFor { edit.findViewById<TextView>(R.id.signupway).text.toString().endsWith("| Facebook") }
        // The address is built from the username, so it is unique per test user.
        val email = user.getString("username") + "@new.test"
        edit.findViewById<AppCompatEditText>(R.id.email).setText(email)
        // The send-code button is visible once an email is typed into the field.
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.sendVerificationCode).visibility)
        click(edit, R.id.sendVerificationCode)
        waitForToast("Verification code sent successfully")
        // The outbox holds the codes sent to that address. The last entry is the newest, which is
        // the one the save will check.
        val code = StubServer.outbox(email).let { it.getJSONObject(it.length() - 1).getString("code") }
        edit.findViewById<AppCompatEditText>(R.id.emailVerificationCode).setText(code)
        click(edit, R.id.save)
        // no password yet: SetPasswordActivity first (result 102)
        val request = ProfileSupport.started(edit, SetPasswordActivity::class.java.name)
        val setPassword = build(SetPasswordActivity::class.java, request)
        setPassword.findViewById<AppCompatEditText>(R.id.edtPassword).setText("newpass1")
        setPassword.findViewById<AppCompatEditText>(R.id.edtConfirmPassword).setText("newpass1")
        click(setPassword, R.id.btnSubmit)
        // The result intent is read only after the screen is finishing, since setResult comes with
        // finishing.
        StubServer.waitFor { setPassword.isFinishing }
        val result = shadowOf(setPassword).resultIntent
        assertTrue(result.getBooleanExtra("isPasswordSet", false))
        // Feeding the result back to the edit screen lets it continue the save it paused.
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, result)
        waitForToast("Profile updated successfully")
        assertEquals(email, profileOf(user).getString("email"))
        // The server expects the password as an MD5 hash. Code 1 means the login succeeded, and
        // the reply text is shown if the check fails.
        val login = StubServer.call("loginWithEmail", JSONObject().put("email", email).put("password", StubServer.md5("newpass1")))
        assertEquals(login.toString(), 1, login.getInt("code"))
    }

    @Test
    fun changingThePhoneNumberGoesThroughTheOtpScreen() {
        val user = StubServer.socialUser()
        val dash = startApp(user)
        ProfileSupport.openProfileTab(dash, user).requireView().findViewById<View>(R.id.setting).performClick()
        val settings = next(dash, SettingsActivity::class.java)
        click(settings, R.id.edit_profile)
        val edit = next(settings, EditProfileActivity::class.java)
        StubServer.waitFor { edit.findViewById<TextView>(R.id.signupway).text.toString().endsWith("| Facebook") }
        click(edit, R.id.mobile)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<AppCompatEditText>(R.id.phone)!!.setText("08031234567")
        dialog.findViewById<View>(R.id.tvConfirm)!!.performClick()
        val request = ProfileSupport.started(edit, ChangeNumberOtpVerificationActivity::class.java.name)
        // The typed "08031234567" reaches the OTP screen as "8031234567", without its leading
        // zero.
        assertEquals("8031234567", request.getStringExtra("phone_number"))
        val otpScreen = build(ChangeNumberOtpVerificationActivity::class.java, request)
        // The OTP is taken from the intent's "Otp" extra, so no message has to be read from the
        // server.
        otpScreen.findViewById<AppCompatEditText>(R.id.etOtp).setText(request.getStringExtra("Otp"))
        click(otpScreen, R.id.sendpsd)
        StubServer.waitFor { otpScreen.isFinishing }
        // The OTP screen's result is handed back to the edit screen, which then shows and saves
        // the new number.
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, shadowOf(otpScreen).resultIntent)
        StubServer.waitFor { edit.findViewById<TextView>(R.id.mobile).text.toString() == "8031234567" }
        // The server stores country code "234" for the changed number.
        assertEquals("234", profileOf(user).getString("country_code"))
    }

    @Test
    fun settingsLinksAndChangePasswordRefusedOnAWrongOldPassword() {
        val user = StubServer.newUser()
        val dash = startApp(user)
        ProfileSupport.openProfileTab(dash, user).requireView().findViewById<View>(R.id.setting).performClick()
        val settings = next(dash, SettingsActivity::class.java)
        // For an email user, the change-password row becomes visible once the profile loads.
        StubServer.waitFor { settings.findViewById<View>(R.id.changedPsd).visibility == View.VISIBLE }
        click(settings, R.id.terms_use)
        // Screens are matched by class-name string, so those classes need not be imported.
        val web = ProfileSupport.started(settings, "com.zennevan.WebViewActivity")
        assertTrue(web.getStringExtra("weburl")!!.contains("terms"))
        // Each click must start its own screen. started takes intents off the queue, so each check
        // sees only intents queued after the one before.
        for ((id, screen) in listOf(
            R.id.contact_us to "ContactUsActivity", R.id.invite to "InviteActivity",
            R.id.connected_accounts to "ConnectedAccountsActivity", R.id.blockedusers to "BlockedUserActivity",
            R.id.interests to "InterestActivity"
        )) {
            click(settings, id)
            ProfileSupport.started(settings, "com.zennevan.$screen")
        }

        // Opens a new ChangePasswordActivity each time and submits old, new and confirm, with
        // confirm equal to new.
        fun changePassword(old: String, new: String) {
            click(settings, R.id.changedPsd)
            val screen = next(settings, com.zennevan.ChangePasswordActivity::class.java)
            screen.findViewById<AppCompatEditText>(R.id.edtOldPassword).setText(old)
            screen.findViewById<AppCompatEditText>(R.id.edtNewPassword).setText(new)
            screen.findViewById<AppCompatEditText>(R.id.edtConfirmPassword).setText(new)
            click(screen, R.id.btnSubmit)
        }
        changePassword("wrong-old", "brandnew1")
        waitForToast("Old password is incorrect")
        // After the refusal, the new password fails to log in with code 0, so nothing was changed.
        val refused = StubServer.call("loginWithEmail", JSONObject().put("email", user.getString("email")).put("password", StubServer.md5("brandnew1")))
        assertEquals(0, refused.getInt("code"))
        // With the correct old password, the same change succeeds and the new password logs in.
        changePassword("secret1", "brandnew1")
        waitForToast("Password changed successfully")
        val login = StubServer.call("loginWithEmail", JSONObject().put("email", user.getString("email")).put("password", StubServer.md5("brandnew1")))
        assertEquals(1, login.getInt("code"))
    }

    @Test
    fun logoutClearsTheSessionKeepsTheFcmTokenAndOpensLogin() {
        val user = StubServer.newUser()
        val dash = startApp(user)
        val prefs = SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
        ProfileSupport.openProfileTab(dash, user).requireView().findViewById<View>(R.id.setting).performClick()
        val settings = next(dash, SettingsActivity::class.java)
        // the token fetch each screen starts has stored its token by now
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val fcmToken = prefs.getString("fcm_token", "")
        // the device id the app unregisters (Robolectric has none by default)
        android.provider.Settings.Secure.putString(settings.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "device-" + user.get("user_id"))
        click(settings, R.id.logout)
        // The logout confirmation is a framework AlertDialog, not the appcompat one used
        // elsewhere.
        val confirm = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val login = ProfileSupport.started(settings, LoginActivity::class.java.name)
        // The login intent must carry exactly CLEAR_TASK | NEW_TASK, so screens under it are
        // removed.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, login.flags)
        assertFalse(prefs.getBoolean("is_login", false))
        assertEquals("", prefs.getString("userData", ""))
        // Log out clears is_login and userData but leaves the stored push token unchanged.
        assertEquals(fcmToken, prefs.getString("fcm_token", ""))
        assertNotNull(login)
    }
}
