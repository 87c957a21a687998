/*
 * Lets the signed-in user view and edit their profile: it requests the profile over socketManager
 * when created, fills the form from the getProfile reply, and sends the edited fields back as an
 * editProfile message. Each server exchange is an emit whose reply comes back through
 * onMessageReceived, which switches on method_name. The getProfile reply fills the form directly,
 * while the other replies go to ApiResultRunnable on the UI thread. Clicks are routed through
 * ButtonClickListener by an index, and photo picking is handed to ImagePickerHelper, whose
 * callback keeps the chosen image's bytes for the next save. Changing the email or the phone
 * number takes extra rounds: a verification code for email, and an OTP screen (request 101) for
 * the phone.
 */
package com.zennevan

import android.app.Dialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import app.callbacks.BaseActivity
import app.callbacks.BirthdateSetListener
import app.dialog.EditPhoneDialog
import app.util.CustomDialog
import app.util.ImagePickerHelper
import app.util.SharedPreferenceUtils
import app.util.Utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LoginResponse
import com.zennevan.Model.ProfileModel

import com.kbeanie.multipicker.api.entity.ChosenImage

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_editprofile.*

import org.json.JSONObject

/**
 * Implements ImagePickerHelper.PickerCallback, so the helper reports picked images back through
 * onSuccess and onError on this same instance.
 */
class EditProfileActivity : BaseActivity(), ImagePickerHelper.PickerCallback {
    /**
     * Assigned only when a getProfile reply with code 1 arrives, so it stays uninitialized until
     * then; the save click checks isInitialized before it reads this field.
     */
    private lateinit var profileModel: ProfileModel
    /**
     * Nullable and read only through ?., so a missing or unparsable "userData" entry simply falls
     * through to the default placeholder below.
     */
    private var loginResponse: LoginResponse? = null
    /**
     * Birth date as a yyyy-MM-dd string, filled from the profile and sent as "birthdate" on save
     * only when it is not blank. It is public, and the activity itself is handed to
     * BirthdateSetListener.
     */
    var birthdateText = ""
    /**
     * Created in onCreate and forwarded every activity and permission result, since the picker
     * flow runs through those callbacks.
     */
    private var imageHelper: ImagePickerHelper? = null

    /**
     * Set together with imageBytes in onSuccess; both are attached to the save request only once a
     * photo has been picked.
     */
    private var imageFileName: String? = null
    private var imageBytes: ByteArray? = null
    /**
     * The email already on the profile; it stays empty unless the profile has a non-blank email.
     * The text watcher and the send-code click compare against it to tell whether the email was
     * changed.
     */
    private var savedEmail = ""
    /**
     * Parsed birth date, used only to open the date picker on the saved day instead of today.
     */
    var birthDate: Date? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editprofile)
        imageHelper = ImagePickerHelper(this, this)
        // Decodes the stored login JSON with the Gson type token declared at the bottom of the
        // class; only its gender is used, to choose a placeholder avatar.
        loginResponse =
            Gson().fromJson(
                SharedPreferenceUtils.getInstance(this).getString("userData", ""),
                LoginResponseType().type
            )

        // A gender of 0 gets the pink placeholder; any other value, or a null loginResponse, gets
        // the default one.
        when (loginResponse?.gender) {
            0 -> imgRoundProfile.hierarchy.setPlaceholderImage(R.drawable.a_pink_person)
            else -> imgRoundProfile.hierarchy.setPlaceholderImage(R.drawable.a_boy)
        }
        // Each listener carries an index that ButtonClickListener switches on: 0 picks a photo, 1
        // picks a birth date, 2 goes back, 3 sends an email code and 4 saves.
        camera.setOnClickListener(ButtonClickListener(0, this))
        birthdate.setOnClickListener(ButtonClickListener(1, this))

        /*hide keyboard on click of screen*/
        mainLayout.setOnTouchListener(object : View.OnTouchListener {
            // Returning true consumes the touch, so tapping empty layout space only dismisses the
            // keyboard.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                val view = v!!
                try {
                    val inputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
        })

        back.setOnClickListener(ButtonClickListener(2, this))

        // A disabled view does not deliver clicks, so once the profile reply disables this field
        // because a phone number exists, this dialog can no longer be opened.
        mobile.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val editPhoneDialog: Dialog = object : EditPhoneDialog(this@EditProfileActivity) {
                    // Sends the new number with any leading zero removed; the server's
                    // changePhoneNumber reply is handled by ApiResultRunnable tag 2, which opens
                    // the OTP screen.
                    override fun onPhoneConfirmed(mobile: String, countryCode: String) {
                        val jsonObject = JSONObject()
                        jsonObject.put("country_code", countryCode)
                        jsonObject.put("phone_number", Utils.removeLeadingZero(mobile))
                        socketManager?.emit(
                            "changePhoneNumber",
                            "response",
                            jsonObject,
                            true,
                            false,
                            this@EditProfileActivity
                        )
                    }

                    override fun onCancel() {}
                }
                editPhoneDialog.setCancelable(true)
                editPhoneDialog.show()
            }
        })
        email.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The code field, its label and the send button are shown only while the typed email
            // is non-empty and differs from savedEmail. Retyping the saved address hides them
            // again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                when {
                    s.toString().isEmpty() == true -> {
                        emailVerificationCode.visibility = View.GONE
                        textVcode.visibility = View.GONE
                        sendVerificationCode.visibility = View.GONE
                    }
                    savedEmail == s.toString().trim() -> {
                        emailVerificationCode.visibility = View.GONE
                        textVcode.visibility = View.GONE
                        sendVerificationCode.visibility = View.GONE
                    }
                    else -> {
                        emailVerificationCode.visibility = View.VISIBLE
                        textVcode.visibility = View.VISIBLE
                        sendVerificationCode.visibility = View.VISIBLE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        sendVerificationCode.setOnClickListener(ButtonClickListener(3, this))
        save.setOnClickListener(ButtonClickListener(4, this))
        fetchProfile()
    }

    /**
     * The image helper sees every result first. The two request codes below belong to screens this
     * activity starts itself: 101 for the phone OTP and 102 for setting a password.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imageHelper?.handleActivityResult(requestCode, resultCode, data)

        //Number OTP
        if (requestCode == 101 && resultCode == RESULT_OK) {
            val isNumberVerified = data?.getBooleanExtra("isNumberVerified", false)
            if (isNumberVerified!!) {
                fetchProfile()
            }
        }

        //Email Password
        if (requestCode == 102 && resultCode == RESULT_OK) {
            val isEmailVerified = data?.getBooleanExtra("isPasswordSet", false)
            if (isEmailVerified!!) {
                val jsonObject = JSONObject()
                jsonObject.put("email", email.text.toString().trim())
                submitProfileUpdate(jsonObject)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        imageHelper?.handlePermissionResult(requestCode, permissions, grantResults)
    }

    /**
     * Only the first chosen image is used. It is shown at once as the avatar, read into memory in
     * full and given a timestamped name, so the next save uploads it.
     */
    override fun onSuccess(images: List<ChosenImage>) {
        if (images.isNotEmpty()) {
            val picture = images[0]

            Log.d(
                "AppTag",
                "Orientation : " + picture.orientation + "  orientation name:" + picture.orientationName
            )
            val file = File(picture.originalPath)
            imgRoundProfile.setImageURI(Uri.fromFile(file), this)
            // The buffer size comes from the file length, and the whole file is read into it in a
            // single call.
            imageBytes = ByteArray(file.length().toInt())
            try {
                val buf = BufferedInputStream(FileInputStream(file))
                buf.read(imageBytes, 0, imageBytes!!.size)
                buf.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // The name is "profile" followed by day, short month name, year, hour, minute and
            // second, then ".jpg", so each pick gets a distinct name down to the second.
            imageFileName = "profile" + SimpleDateFormat("ddMMMyyyyHHmmss").format(Date()) + ".jpg"
        }
    }

    override fun onError(error: String?) {}

    /**
     * A single listener class serves every button; the index chosen in onCreate picks the branch.
     * It reaches the activity's private members because it is nested inside it.
     */
    private class ButtonClickListener(
        private val index: Int,
        private val activity: EditProfileActivity
    ) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            when (index) {
                0 -> activity.imageHelper?.checkPickerPermissions() //Image Picker
                1 -> { //Birthdate Picker
                    // The keyboard is hidden first so that it does not cover the date picker
                    // dialog.
                    val clickedView = view!!
                    try {
                        val inputMethodManager =
                            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.hideSoftInputFromWindow(clickedView.windowToken, 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val calendar = Calendar.getInstance()
                    // Without a known birth date the picker opens on today's date.
                    activity.birthDate?.let { calendar.time = it }
                    val month = calendar[Calendar.MONTH]
                    val year = calendar[Calendar.YEAR]
                    val day = calendar[Calendar.DAY_OF_MONTH]
                    val datePickerDialog = DatePickerDialog(
                        activity,
                        BirthdateSetListener(activity), year, month, day
                    )
                    val datePicker = datePickerDialog.datePicker
                    // latest selectable birth date: 18 average years back
                    val maxDate = System.currentTimeMillis() - 18 * 31556952000L

                    datePicker.maxDate = maxDate
                    datePickerDialog.show()
                }
                2 -> { //Back Press
                    activity.onBackPressed()
                }
                3 -> { //Send Verification Code
                    // Checks run in order: empty email, then a malformed address, then an
                    // unchanged address (only logged); only a new, well-formed address reaches
                    // checkEmail, whose reply is ApiResultRunnable tag 1.
                    if (activity.email.text.toString().trim().isEmpty()) {
                        val enter_email = activity.getString(R.string.enter_email)
                        val customDialog = CustomDialog(activity, "", enter_email,
                            activity, android.R.style.Theme_Translucent_NoTitleBar, "", enter_email)
                        customDialog.setCancelable(true)
                        customDialog.show()
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(activity.email.text.toString().trim())
                            .matches()
                    ) {
                        val valid_email = activity.getString(R.string.valid_email)
                        val customDialog = CustomDialog(activity, "", valid_email,
                            activity, android.R.style.Theme_Translucent_NoTitleBar, "", valid_email)
                        customDialog.setCancelable(true)
                        customDialog.show()
                    } else if (activity.savedEmail == activity.email.text.toString().trim()) {
                        Log.d("Zennevan == ", "Edit profile : Email Same")
                    } else {
                        activity.checkEmail("2")
                    }
                }
                4 -> { //Save Button Click

                    // Order matters: the username check runs first, then the profile must be
                    // loaded before its email can be compared. A changed, non-empty email needs a
                    // verification code before anything is sent.
                    when {
                        activity.username.text.toString().trim().isEmpty() -> {
                            val enter_username = activity.getString(R.string.enter_username)
                            val customDialog = CustomDialog(activity, "", enter_username,
                                activity, android.R.style.Theme_Translucent_NoTitleBar,
                                "", enter_username)
                            customDialog.setCancelable(true)
                            customDialog.show()
                        }
                        // Without a getProfile reply there is nothing to compare against, so the
                        // save is ignored and only logged.
                        !activity::profileModel.isInitialized -> {
                            Log.d("Zennevan == ", "Edit profile : Profile not loaded")
                        }
                        activity.email.text.toString().trim().isNotEmpty() &&
                                activity.email.text.toString()
                                    .trim() != activity.profileModel.email.toString()
                            .trim() -> {
                            val otp = activity.emailVerificationCode.text.toString().trim()
                            if (otp.isEmpty()) {
                                val enter_verification_code =
                                    activity.getString(R.string.enter_verification_code)
                                val customDialog = CustomDialog(activity, "",
                                    enter_verification_code,
                                    activity, android.R.style.Theme_Translucent_NoTitleBar,
                                    "", enter_verification_code)
                                customDialog.setCancelable(true)
                                customDialog.show()
                            } else if (activity.profileModel.signUpWith != 1) {
                                // a first email needs a password; the email is sent on result 102
                                activity.startActivityForResult(Intent(activity, SetPasswordActivity::class.java), 102)
                            } else {
                                val jsonObject = JSONObject()
                                // The object starts empty; submitProfileUpdate sees the changed
                                // email and adds it together with the verification code.
                                activity.submitProfileUpdate(jsonObject)
                            }
                        }
                        else -> {
                            val jsonObject = JSONObject()
                            activity.submitProfileUpdate(jsonObject)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the editProfile request from the current form into the given object, which may
     * already hold the email. Blank name parts are left out, and full_name is sent only when both
     * parts are present. It reads profileModel, so it must run after the profile has loaded.
     */
    fun submitProfileUpdate(jsonObject: JSONObject) {
        if (first_name.text.toString().trim().length > 0 && last_name.text.toString().trim().length > 0) {
            jsonObject.put("full_name", "${first_name.text.toString().trim()} ${last_name.text.toString().trim()}")
        }

        if (first_name.text.toString().trim().length > 0) {
            jsonObject.put("first_name", first_name.text.toString().trim())
        }
        if (last_name.text.toString().trim().length > 0) {
            jsonObject.put("last_name", last_name.text.toString().trim())
        }
        jsonObject.put("username", username.text.toString().trim())
        if (birthdateText.trim().isNotEmpty()) jsonObject.put("birthdate", birthdateText)

        // Gender is sent only when a radio button is checked: "1" for male, "0" for female.
        if (genderMale.isChecked || genderFemale.isChecked) {
            jsonObject.put("gender", if (genderMale.isChecked) "1" else "0")
        }

        // The email and its code are added only when the field holds an address different from the
        // profile's. When called from result 102, this puts the same email again.
        if (email.text.toString().trim().length > 0 && email.text.toString().trim() != profileModel.email.toString().trim()) {
            jsonObject.put("email", email.text.toString().trim())
            jsonObject.put("email_verification_code", emailVerificationCode.text.toString().trim())
        }
        jsonObject.put("description", desc.text.toString().trim())
        // The image fields appear only after onSuccess has picked a photo; otherwise the picture
        // is left as it is.
        if (imageBytes != null) {
            jsonObject.put("image_name", imageFileName)
            jsonObject.put("image_data", imageBytes)
        }

        socketManager?.emit("editProfile", "response", jsonObject, true, false, this)
    }


    /**
     * Every reply carries a numeric code and a method_name. getProfile is handled only when code
     * is 1, and is the only reply that fills the form. All view changes are posted through
     * runOnUiThread.
     */
    override fun onMessageReceived(response: String, responseTag: String) {
        val jsonObject = JSONObject(response)
        val code = jsonObject.getInt("code")

        when (jsonObject.getString("method_name")) {
            "getProfile" -> if (code == 1) {
                profileModel = Gson().fromJson(
                    jsonObject.getString("data").toString(),
                    ProfileModelType().type
                )
                runOnUiThread {
                    // signUpWith values 1 to 5 map to email, phone and three social accounts; any
                    // other value leaves the label unchanged.
                    when (profileModel.signUpWith) {
                        1 -> signupway.text = "${profileModel.signUpEmail} | Email"
                        2 -> signupway.text = "${profileModel.countryCode}-${profileModel.phoneNumber} | Phone Number"
                        3 -> signupway.text = "${profileModel.signUpSocialMediaAccountName} | Facebook"
                        4 -> signupway.text = "${profileModel.signUpSocialMediaAccountName} | Instagram"
                        5 -> signupway.text = "${profileModel.signUpSocialMediaAccountName} | Twitter"
                    }
                    when {
                        profileModel.firstName != null -> first_name.setText(profileModel.firstName.toString())
                    }
                    when {
                        profileModel.lastName != null -> last_name.setText(profileModel.lastName.toString())
                    }
                    username.setText(profileModel.username.toString())
                    when {
                        profileModel.birthdate != null -> birthdate.setText(profileModel.birthdate.toString())
                    }
                    when {
                        // The server sends the birth date as "dd MMM, yyyy" in the default locale.
                        // It is rewritten as yyyy-MM-dd and parsed again to seed the picker; if
                        // parsing fails, birthDate becomes null.
                        profileModel.birthdate != null -> {
                            val input = SimpleDateFormat("yyyy-MM-dd")
                            val dateStr = profileModel.birthdate.toString()
                            val formatIn = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault())
                            val formatOut = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            var tempSavedAt: String
                            try {
                                tempSavedAt = formatOut.format(formatIn.parse(dateStr)!!)
                            } catch (e: Exception) {
                                Log.d("Zennevan == ", "Exception == " + e.message)
                                tempSavedAt = ""
                            }
                            birthDate = if (tempSavedAt.isEmpty()) null else input.parse(tempSavedAt)
                        }
                    }
                    when {
                        // toString() on a null description yields "null", so this string
                        // comparison is what keeps a missing description out of the field.
                        profileModel.description.toString()
                            .trim() != "null" -> desc.setText(profileModel.description.toString())
                    }
                    when {
                        profileModel.profilePicture != null -> {
                            if (profileModel.profilePicture.toString()
                                    .trim() != ""
                            ) imgRoundProfile.setImageURI(profileModel.profilePicture.toString())
                        }
                    }
                    when {
                        // Repeats the same format conversion to fill birthdateText; if parsing
                        // fails the text becomes empty, so save then omits the birthdate.
                        profileModel.birthdate != null -> {
                            val tempSavedAt = profileModel.birthdate.toString().trim()
                            val formatIn = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault())
                            val formatOut = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            var date1 = ""
                            try {
                                date1 = formatOut.format(formatIn.parse(tempSavedAt)!!)
                            } catch (e: Exception) {
                                Log.d("Zennevan == ", "Exception == " + e.message)
                            }
                            birthdateText = date1
                        }
                    }
                    when {
                        // A non-blank saved email is locked and recorded in savedEmail; with no
                        // email the field stays editable, so an address can be added and then
                        // verified.
                        profileModel.email != null -> {
                            if (profileModel.email.toString().trim().isNotEmpty()) {
                                savedEmail = profileModel.email.toString().trim()
                                email.setText(profileModel.email.toString())
                                email.isClickable = false
                                email.isFocusable = false
                                email.isEnabled = false
                            } else {
                                email.isClickable = true
                                email.isFocusable = true
                                email.isEnabled = true
                            }
                        }
                        else -> {
                            email.isClickable = true
                            email.isFocusable = true
                            email.isEnabled = true
                        }
                    }
                    when {
                        // Any phone number on the profile locks the field. Changing the number
                        // goes through the dialog only when none is present.
                        profileModel.phoneNumber != null -> {
                            mobile.setText(profileModel.phoneNumber.toString())
                            mobile.isClickable = false
                            mobile.isFocusable = false
                            mobile.isEnabled = false
                        }
                        else -> {
                            mobile.isClickable = true
                            mobile.isFocusable = true
                            mobile.isEnabled = true
                        }
                    }
                    when {
                        // A gender of "1" checks male; any other non-null value checks female, and
                        // a null leaves both buttons as they were.
                        profileModel.gender != null -> {
                            when {
                                profileModel.gender.toString()
                                    .trim() == "1" -> genderMale.isChecked = true
                                else -> genderFemale.isChecked = true
                            }
                        }

                    }
                }
            }

            "changePhoneNumber" -> runOnUiThread(
                ApiResultRunnable(
                    2,
                    code,
                    this,
                    jsonObject
                )
            )
            "editProfile" -> runOnUiThread(
                ApiResultRunnable(
                    0,
                    code,
                    this,
                    jsonObject
                )
            )
            "checkEmail" -> runOnUiThread(
                ApiResultRunnable(
                    1,
                    code,
                    this,
                    jsonObject
                )
            )
        }
    }

    /**
     * Handles the editProfile, checkEmail and changePhoneNumber replies on the UI thread; apiTag
     * 0, 1 and 2 is chosen in onMessageReceived from method_name.
     */
    private class ApiResultRunnable(
        private val apiTag: Int,
        private val code: Int,
        private val activity: EditProfileActivity,
        private val result: JSONObject
    ) : Runnable {
        override fun run() {
            when (apiTag) {
                0 -> {//Update Profile
                    val msg = result.getString("message")
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()

                    // Only a successful update closes the screen; on failure the server's message
                    // is shown and the form stays open.
                    if (code == 1) {
                        activity.finish()
                    }
                }
                1 -> {// Email Exist / Verification
                    // code 0 shows the server's message; any other code is treated as the code
                    // having been sent.
                    if (code == 0) {
                        val emailExists = result.getString("message")
                        Toast.makeText(activity, emailExists, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(
                            activity,
                            "Verification code sent successfully",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
                2 -> {//Change Mobile Number
                    val msg = result.getString("message")
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()

                    // On success the OTP and the number from the reply go to the verification
                    // screen; its result, request 101, triggers a profile refresh.
                    if (code == 1) {
                        val jsonObject = result.getJSONObject("data")
                        val intent =
                            Intent(activity, ChangeNumberOtpVerificationActivity::class.java)
                        intent.putExtra("Otp", jsonObject.getString("otp"))
                        intent.putExtra(
                            "country_code",
                            jsonObject.getString("country_code")
                        )
                        intent.putExtra(
                            "phone_number",
                            jsonObject.getString("phone_number")
                        )
                        activity.startActivityForResult(intent, 101)
                    }
                }
            }
        }
    }

    /**
     * Sends the typed email together with a flag chosen by the caller; the only caller here passes
     * "2". The reply is shown through ApiResultRunnable tag 1.
     */
    private fun checkEmail( flag : String) {
        val jsonObject = JSONObject()
        jsonObject.put("email", email.text.toString().trim())
        jsonObject.put("flag", flag)
        socketManager?.emit("checkEmail", "response", jsonObject, true, false, this)
    }

    /**
     * Sends an empty getProfile request; the reply, handled in onMessageReceived, assigns
     * profileModel and refills the whole form.
     */
    fun fetchProfile() {
        val jsonObject = JSONObject()
        socketManager?.emit("getProfile", "response", jsonObject, true, false, this)
    }

    /**
     * Subclassing TypeToken keeps the full type at runtime, so Gson's fromJson knows what to build
     * for LoginResponse here and for ProfileModel below.
     */
    class LoginResponseType : TypeToken<LoginResponse>()
    class ProfileModelType : TypeToken<ProfileModel>()
}
