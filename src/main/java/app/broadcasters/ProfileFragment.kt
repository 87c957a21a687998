/*
 * Shows the signed-in user's profile, lets the user replace the profile photo and draws a QR code
 * from the profile's qrCode value. When the view is created, the fragment restores the cached user
 * from shared preferences to pick a placeholder and wires the click listeners. After that,
 * onResume asks the socket for "getProfile" unless a photo pick is under way. Replies arrive in
 * onMessageReceived: a getProfile reply caches the raw data, fills the text views and renders the
 * QR bitmap on the UI thread, and an editProfileImage reply shows the server message and reloads.
 * The photo path runs from the camera listener through ImagePickerHelper to onSuccess, which reads
 * the file and emits editProfileImage, so activity and permission results must be forwarded to the
 * helper.
 */
package app.broadcasters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.DashBoardActivity
import com.zennevan.FollowingActivity
import com.zennevan.MyFansActivity
import com.zennevan.Model.LoginResponse
import com.zennevan.R
import com.zennevan.SettingsActivity
import com.zennevan.WalletActivity
import app.callbacks.BaseActivity
import app.base.BaseFragment
import app.util.ImagePickerHelper
import app.util.SharedPreferenceUtils
import app.util.Utils
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * Acts as the picker callback for ImagePickerHelper and as the click listener for the wallet card;
 * the other clickable views get ProfileClickListener instances.
 */
class ProfileFragment : BaseFragment(), ImagePickerHelper.PickerCallback,
    View.OnClickListener {

    /**
     * Set in onAttach, and used with !! in several places, so those paths assume the fragment has
     * been attached.
     */
    private var host: BaseActivity? = null
    /**
     * Set in onCreateView; onViewCreated, onResume and the editProfileImage reply act only when it
     * is non-null.
     */
    private var rootView: View? = null
    /**
     * Replaced from shared preferences in onViewCreated and again from each successful getProfile
     * reply.
     */
    var user: LoginResponse? = null
    var profilePresenter: ImagePickerHelper? = null
    /**
     * Holds the whole content of the picked image file, or null after a read failure, which
     * suppresses the upload.
     */
    private var imageBytes: ByteArray? = null
    private var imageName: String? = null
    /**
     * Set when the camera action starts so that onResume skips reloading the profile while the
     * picker is open. It is cleared in onSuccess when at least one image arrives, and in onError.
     */
    private var imageUploading = false

    /**
     * Only the first chosen image is used; an empty list does nothing at all.
     */
    override fun onSuccess(images: List<ChosenImage>) {
        if (images.isNotEmpty()) {
            Log.d(
                "AppTag",
                StringBuilder("Orientation : ").append(images[0].orientation)
                    .append("  orientation name:").append(images[0].orientationName)
                    .toString()
            )
            val image = File(images[0].originalPath)
            // The buffer is sized from the file length converted to Int, and the read below tries
            // to fill it in one call.
            imageBytes = ByteArray(image.length().toInt())
            try {
                BufferedInputStream(FileInputStream(image)).use { stream ->
                    stream.read(imageBytes!!, 0, imageBytes!!.size)
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                imageBytes = null
            } catch (e: IOException) {
                e.printStackTrace()
                imageBytes = null
            }
            // The pattern runs day, abbreviated month, four-digit year, hours, minutes and seconds
            // together with no separators, so the generated name changes once per second.
            @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("ddMMMyyyyHHmmss")
            val currentTimestamp = sdf.format(Date())
            imageName =
                StringBuilder("profile").append(currentTimestamp).append(".jpg").toString()
            val jsonObject = JSONObject()
            // The emit happens only when the file was read without an exception.
            imageBytes?.let {
                jsonObject.put("image_name", imageName)
                jsonObject.put("image_data", imageBytes)
                // The reply comes back through onMessageReceived with method_name "editProfileImage",
                // which reloads the profile on success.
                BaseActivity.socketManager?.emit(
                    "editProfileImage", "response", jsonObject, true, false, this
                )
            }
            imageUploading = false
        }
    }

    /**
     * Clearing the flag lets the next onResume reload the profile after a failed or cancelled
     * pick.
     */
    override fun onError(error: String?) {
        imageUploading = false
    }

    //on resume load data and parse
    override fun onResume() {
        super.onResume()
        // Without rootView there are no views to fill, and while the picker is open a reload is
        // skipped.
        if (!imageUploading && rootView != null) {
            loadProfile()
        }
    }

    /**
     * Sends an empty JSON object; the reply is handled in onMessageReceived under method_name
     * "getProfile".
     */
    private fun loadProfile() {
        val jsonObject = JSONObject()
        socketManager?.emit(
            "getProfile", "response", jsonObject, true, false, this
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (rootView != null) {
            // The helper needs the attached host, so it is created here rather than at
            // construction.
            profilePresenter = ImagePickerHelper(host!!, this)
            requireView().findViewById<CardView>(R.id.cardViewWallet).setOnClickListener(
                this
            )

            val myCustomClass: Type =
                object : TypeToken<LoginResponse>() {}.type
            user = Gson().fromJson(
                SharedPreferenceUtils.getInstance(host!!)
                    .getString(
                        "userData", ""
                    ),
                myCustomClass
            )

            // Any value other than 0, including a null user (null != 0 is true), gives the a_boy
            // placeholder; only gender 0 gives a_pink_person.
            if (user?.gender != 0) {
                requireView().findViewById<SimpleDraweeView>(R.id.imgRoundProfile).hierarchy
                    .setPlaceholderImage(R.drawable.a_boy)
            } else {
                requireView().findViewById<SimpleDraweeView>(R.id.imgRoundProfile).hierarchy
                    .setPlaceholderImage(R.drawable.a_pink_person)
            }

            // Action codes for ProfileClickListener: 0 opens fans, 1 opens following, 2 starts the
            // photo pick, 3 opens settings.
            requireView().findViewById<AppCompatTextView>(R.id.tvFansCount).setOnClickListener(
                ProfileClickListener(0, this)
            )
            requireView().findViewById<AppCompatTextView>(
                R.id.tvFollowingCount
            ).setOnClickListener(ProfileClickListener(1, this))
            requireView().findViewById<SimpleDraweeView>(R.id.camera).setOnClickListener(
                ProfileClickListener(2, this)
            )
            requireView().findViewById<AppCompatImageView>(R.id.setting).setOnClickListener(
                ProfileClickListener(3, this)
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the picker helper can process the result of the activity it started.
        profilePresenter?.handleActivityResult(
            requestCode,
            resultCode,
            data
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the helper can continue after the permissions requested through
        // checkPickerPermissions.
        profilePresenter?.handlePermissionResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    /**
     * The action code is fixed at construction and selects the branch in onClick; the listener
     * keeps a reference to the fragment to reach its host and helper.
     */
    class ProfileClickListener(val action: Int, private var fragment: ProfileFragment) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            when (action) {
                0 -> {
                    val intent = Intent(fragment.host!!, MyFansActivity::class.java)
                    fragment.host?.startActivity(intent)
                }
                1 -> {
                    val intent = Intent(fragment.host!!, FollowingActivity::class.java)
                    fragment.host?.startActivity(intent)
                }
                2 -> {
                    // perform action for camera
                    fragment.imageUploading = true
                    fragment.profilePresenter?.checkPickerPermissions()
                }
                3 -> {
                    // Unlike codes 0 and 1, this branch starts the activity from the fragment
                    // rather than from the host.
                    val intent = Intent(fragment.host, SettingsActivity::class.java)
                    fragment.startActivity(intent)
                }
                else -> {
                    // A listener built with an action outside 0 to 3 throws on every click.
                    throw NullPointerException()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the hosting context is not a BaseActivity.
        host = context as BaseActivity
    }

    override fun onMessageReceived(response: String, responseTag: String) {
        // Both branches read "code", and code 1 counts as success; a missing "code" or
        // "method_name" makes getInt or getString throw JSONException.
        val jObject = JSONObject(response)
        val code = jObject.getInt("code")
        when (jObject.getString("method_name")) {
            "getProfile" -> {
                if (code == 1) {
                    // update profile data
                    val sType: Type =
                        object : TypeToken<LoginResponse>() {}.type
                    // The user is parsed here, before the view work is posted to the UI thread.
                    user = Gson().fromJson(
                        jObject.getString("data").toString(), sType
                    )

                    host?.runOnUiThread {
                        // The preference cache and the views are touched only while the host is a
                        // DashBoardActivity and the fragment is added.
                        if (host is DashBoardActivity && isAdded) {
                            // Caching the raw data string lets the next onViewCreated restore this
                            // user before the socket replies.
                            SharedPreferenceUtils.getInstance(host!!)
                                .putString(
                                    "userData", jObject.getString("data")
                                )

                            // show the account the user signed up with
                            if (user?.signUpWith == 1) {
                                // Code 1 shows the email, code 2 shows the country code and phone
                                // number joined by a hyphen, and codes 3, 4 and 5 show the social
                                // account name with its network; any other value leaves the
                                // previous text in place.
                                requireView().findViewById<AppCompatTextView>(R.id.signupway).text =
                                    StringBuilder().append(user?.signUpEmail).append(" | Email")
                                        .toString()
                            } else if (user?.signUpWith == 2) {
                                requireView().findViewById<AppCompatTextView>(R.id.signupway).text =
                                    StringBuilder().append(user?.countryCode).append('-')
                                        .append(user?.phoneNumber)
                                        .append(" | Phone Number").toString()
                            } else if (user?.signUpWith == 3) {
                                requireView().findViewById<AppCompatTextView>(R.id.signupway).text =
                                    StringBuilder().append(user?.signUpSocialMediaAccountName)
                                        .append(" | Facebook").toString()
                            } else if (user?.signUpWith == 4) {
                                requireView().findViewById<AppCompatTextView>(R.id.signupway).text =
                                    StringBuilder().append(user?.signUpSocialMediaAccountName)
                                        .append(" | Instagram").toString()
                            } else if (user?.signUpWith == 5) {
                                requireView().findViewById<AppCompatTextView>(R.id.signupway).text =
                                    StringBuilder().append(user?.signUpSocialMediaAccountName)
                                        .append(" | Twitter").toString()
                            }

                            requireView().findViewById<AppCompatTextView>(R.id.tvUsername).text =
                                user?.username

                            // The label is grey, followed by "# " and the qrCode; a null qrCode is
                            // shown as the text "null".
                            val html =
                                "<font color='#818B9B'>ID : </font>" + "# " + user?.qrCode
                            requireView().findViewById<AppCompatTextView>(R.id.tvProfileId).text =
                                Html.fromHtml(
                                    html
                                )

                            requireView().findViewById<AppCompatTextView>(R.id.tvLevelCount).text =
                                user?.level.toString()
                            // These counts use !!, so a reply without fans, followings, totalCoins
                            // or totalBlessings throws inside the UI-thread runnable.
                            requireView().findViewById<AppCompatTextView>(R.id.tvFansCount).text =
                                Utils.formatNumber(user?.fans!!.toDouble())
                            requireView().findViewById<AppCompatTextView>(R.id.tvFollowingCount).text =
                                Utils.formatNumber(user?.followings!!.toDouble())
                            requireView().findViewById<AppCompatTextView>(R.id.tvCoinsCount).text =
                                Utils.formatNumber(user?.totalCoins!!.toDouble())
                            requireView().findViewById<AppCompatTextView>(
                                R.id.tvBlessingsCount
                            ).text = Utils.formatNumber(
                                user?.totalBlessings!!.toDouble()
                            )

                            if (user?.gender != 0) {
                                requireView().findViewById<SimpleDraweeView>(R.id.imgRoundProfile).hierarchy
                                    .setPlaceholderImage(R.drawable.a_boy)
                            } else {
                                requireView().findViewById<SimpleDraweeView>(R.id.imgRoundProfile).hierarchy
                                    .setPlaceholderImage(R.drawable.a_pink_person)
                            }

                            // The picture URI is set only when it is non-null and not blank after
                            // trimming; otherwise the placeholder chosen above stays visible.
                            if (user?.profilePicture != null) {
                                if (user?.profilePicture.toString().trim() != "") {
                                    requireView().findViewById<SimpleDraweeView>(R.id.imgRoundProfile).setImageURI(
                                        user?.profilePicture.toString()
                                    )
                                }
                            }

                            //generate qr code image from profile id
                            val map = HashMap<String, String>()
                            // The map holds one entry, so its toString is "{ID=value}"; a qrCode
                            // of 123 is encoded as the text "{ID=123}".
                            map["ID"] = user?.qrCode.toString().trim()

                            val qrCodeWriter = MultiFormatWriter()
                            val inputMap = map.toString().trim()

                            // A 300 by 300 QR code is requested with no encoding hints.
                            val bitMatrix: BitMatrix = qrCodeWriter.encode(
                                inputMap,
                                BarcodeFormat.QR_CODE, 300, 300, null
                            )

                            // The pixel loop uses the matrix's own width and height, not the
                            // requested 300.
                            val w2 = bitMatrix.width
                            val h2 = bitMatrix.height
                            val pixels = IntArray(w2 * h2)
                            // Pixels are filled row by row at index y * width + x; with width 300,
                            // the point (5, 2) lands at index 605.
                            for (y in 0 until h2) {
                                val offset = y * w2
                                for (x in 0 until w2) {
                                    pixels[offset + x] =
                                        if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
                                }
                            }
                            val bitmap: Bitmap =
                                Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888)
                            // set the pixels
                            bitmap.setPixels(
                                pixels,
                                0,
                                w2,
                                0,
                                0,
                                w2,
                                h2
                            )

                            requireView().findViewById<AppCompatImageView>(R.id.imgQRCode)
                                .setImageBitmap(bitmap)
                        }
                    }
                }
            }

            "editProfileImage" -> {
                // The server message is shown for every code, but the profile is reloaded only
                // when code is 1 and the view exists.
                host?.runOnUiThread {
                    Toast.makeText(host!!, jObject.getString("message"), Toast.LENGTH_SHORT).show()
                    if (code == 1) {
                        if (rootView != null) {
                            loadProfile()
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Only the wallet card uses the fragment itself as its listener, so only its id is
        // checked.
        if (v?.id == R.id.cardViewWallet) {
            val intent = Intent(host, WalletActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_myprofile, container, false)
        // The inflated view is kept in rootView, which the other lifecycle methods test before
        // doing any work.
        return rootView
    }

    override fun onDestroyView() {
        // Only calls super; rootView is not cleared here.
        super.onDestroyView()
    }
}
