/*
 * Shows another user's profile, fetched over the activity's socket connection, and lets the viewer
 * follow, open social links, report or block, and toggle live-stream notifications. onCreate reads
 * the target id from the intent, emits a profile request and wires the click handlers. Every
 * server reply arrives in onMessageReceived, which picks a branch by method_name and posts UI
 * work. The profile reply fills userDetail and the views, draws a QR code and then sets qrReady,
 * which gates the notification switch. ProfileDetailClickHandler and ProfileDetailResponseToast
 * read userDetail and otherUserId from here, and a follow reply triggers a fresh profile fetch so
 * the views re-render.
 */
package com.zennevan

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BaseActivity
import app.callbacks.ProfileDetailDialog
import com.app.adapters.UserInterestAdapter
import app.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.zennevan.Model.FullUserDetailModel
import kotlinx.android.synthetic.main.activity_profile_detail.*
import org.json.JSONException
import org.json.JSONObject

class ProfileDetailActivity : BaseActivity() {
    var interestAdapter: UserInterestAdapter? = null
    var layoutManager: LinearLayoutManager? = null
    var isFromNotification = false
    /**
     * Null until the first successful profile reply; the click handlers check it before acting on
     * social links or follow.
     */
    var userDetail: FullUserDetailModel? = null
    /**
     * Stays false until the first profile render finishes, so the isChecked assignment made during
     * that render is not sent back to the server.
     */
    var qrReady = false
    /**
     * Id of the profiled user, taken from the intent's user_id extra and sent as other_user_id,
     * streamer_id and followed_user_id.
     */
    var otherUserId: String = ""

    /**
     * Asks the server for the profile; the reply is handled in the getOtherUserProfile branch of
     * onMessageReceived. Called on creation and again after each follow or unfollow reply.
     */
    fun fetchOtherUserProfile() {
        val dataObject = JSONObject()
        dataObject.put("other_user_id", otherUserId)
        socketManager?.emit("getOtherUserProfile", "response", dataObject, true, false, this)
    }

    /**
     * Sends status "1" or "0" for live-stream notifications from this user; the server's reply
     * message is shown as a toast.
     */
    fun updateLiveNotificationStatus(status: String) {
        val iManagerObj = JSONObject()
        iManagerObj.put("streamer_id", otherUserId)
        iManagerObj.put("status", status)
        socketManager?.emit("updateLiveStreamingNotificationStatus", "response", iManagerObj, true, false, this)
    }

    /**
     * When the screen was opened from a notification, the dashboard is started before finishing,
     * so going back leads there instead of just closing this screen.
     */
    override fun onBackPressed() {
        if (isFromNotification) {
            startActivity(Intent(this, DashBoardActivity::class.java))
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_detail)

        if (intent != null) {
            // The user_id extra is required: a missing extra throws on the !! here.
            otherUserId = intent.getStringExtra("user_id")!!
            fetchOtherUserProfile()
        }
        if (intent.hasExtra("isFromNotification")) {
            isFromNotification = intent.getBooleanExtra("isFromNotification", false)
        }

        // Three-column grid for the interest list; GridLayoutManager is a LinearLayoutManager
        // subclass, so it fits the field's type.
        layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)

        recyclerView.layoutManager = layoutManager
        // Each handler carries an action code that ProfileDetailClickHandler switches on: 0 back,
        // 1 Facebook, 2 Instagram, 3 Twitter, 4 follow, 5 report/block menu.
        back_icon.setOnClickListener(ProfileDetailClickHandler(0, this))
        switchNotification.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (qrReady) {
                if (isChecked) {
                    updateLiveNotificationStatus("1")
                } else {
                    updateLiveNotificationStatus("0")
                }
            }
        })
        facebook.setOnClickListener(ProfileDetailClickHandler(1, this))
        instagram.setOnClickListener(ProfileDetailClickHandler(2, this))
        twitter.setOnClickListener(ProfileDetailClickHandler(3, this))
        followingBtn.setOnClickListener(ProfileDetailClickHandler(4, this))
        setting.setOnClickListener(ProfileDetailClickHandler(5, this))
    }

    @Throws(JSONException::class)
    override fun onMessageReceived(response: String, responseTag: String) {
        // Parses every socket reply; getInt and getString throw JSONException when code or
        // method_name is missing, which this method declares.
        val jsonObject = JSONObject(response)
        Log.d("response  == ", "Tag$responseTag")
        Log.d("response  == ", response)
        Log.d("response  == ", response)
        val code = jsonObject.getInt("code")
        val methodName: String? = jsonObject.getString("method_name")
        if (methodName != null) {
            // Only the profile branch checks code; the other branches show the server's message
            // whatever the code. ProfileDetailResponseToast actions 0, 1 and 2 handle the
            // notification status, block and follow replies.
            when (methodName) {
                "blockUser" -> runOnUiThread(ProfileDetailResponseToast(1, this, jsonObject))
                "followUnfollowUser" -> runOnUiThread(ProfileDetailResponseToast(2, this, jsonObject))
                "getOtherUserProfile" -> runOnUiThread {
                    if (code == 1) {
                        if (jsonObject.has("data")) {
                            // Gson fills the model from the data field's JSON text; the assignment
                            // replaces any earlier profile, so a refetch after a follow reply
                            // redraws the counts and the button.
                            userDetail = Gson().fromJson<FullUserDetailModel?>(jsonObject.getString("data").toString(), object : TypeToken<FullUserDetailModel?>() {}.type)
                            runOnUiThread {
                                tvUsername.text = userDetail?.username
                                // Html.fromHtml renders the ID label in its own colour, with the
                                // code following it as plain text.
                                val profileIdText = "<font color='#818B9B'>ID : </font># ${userDetail?.qrCode}"
                                tvProfileId.text = Html.fromHtml(profileIdText)
                                tvLevelCount.text = userDetail?.level.toString()
                                // fans, followings, totalCoins and totalBlessings must be present;
                                // a null count throws on the !! here.
                                tvFansCount.text = Utils.formatNumber(userDetail?.fans!!.toDouble())
                                tvFollowingCount.text = Utils.formatNumber(userDetail?.followings!!.toDouble())
                                tvCoinsCount.text = Utils.formatNumber(userDetail?.totalCoins!!.toDouble())
                                tvBlessingsCount.text = Utils.formatNumber(userDetail?.totalBlessings!!.toDouble())
                                if (userDetail?.profilePicture != null && userDetail?.profilePicture.toString().trim() != "") {
                                    imgRoundProfile.setImageURI(userDetail?.profilePicture.toString())
                                }
                                // toString of a null description yields "null", so this test
                                // treats a missing bio as absent.
                                if (userDetail?.description.toString().trim() == "null") {
                                    bio.text = "No bio available"                                } else {
                                    bio.text = userDetail?.description.toString().trim()
                                }
                                // Checked unless the status is exactly 0; a null status counts as
                                // on.
                                switchNotification.isChecked = !(userDetail?.liveStreamingNotificationStatus != null && userDetail?.liveStreamingNotificationStatus == 0)

                                // Uses the same null-to-"null" test as the bio: each social button
                                // shows only when its account name is present, and the heading
                                // switches to the no-accounts text when all three are missing.
                                if (userDetail?.facebookAccountName.toString().trim() == "null") {
                                    facebook.visibility = View.GONE
                                } else {
                                    facebook.visibility = View.VISIBLE
                                }
                                if (userDetail?.twitterAcoountName.toString().trim() == "null") {
                                    twitter.visibility = View.GONE
                                } else {
                                    twitter.visibility = View.VISIBLE
                                }
                                if (userDetail?.instagramAcoountName.toString().trim() == "null") {
                                    instagram.visibility = View.GONE
                                } else {
                                    instagram.visibility = View.VISIBLE
                                }
                                if (userDetail?.instagramAcoountName.toString().trim() == "null" && userDetail?.twitterAcoountName.toString().trim() == "null" && userDetail?.facebookAccountName.toString().trim() == "null") {
                                    textConnAc.text = getString(R.string.no_connected_accounts)
                                } else {
                                    textConnAc.text = getString(R.string.connected_accounts)
                                }
                                // A null or non-zero followStatus counts as already following;
                                // only 0 shows the Follow prompt, matching the is_follow choice in
                                // ProfileDetailClickHandler.
                                if (userDetail?.followStatus == null || userDetail?.followStatus != 0) {

                                    followingBtn.setBackgroundResource(R.drawable.round_button_)
                                    followingBtn.setTextColor(resources.getColor(R.color.white))
                                    followingBtn.text = "Following"
                                } else {
                                    followingBtn.setBackgroundResource(R.drawable.background_color_accent_stroke)
                                    followingBtn.setTextColor(resources.getColor(R.color.colorAccent))
                                    followingBtn.text = "+ Follow"
                                }
                                // Render the user's ID as a QR code bitmap
                                val map = HashMap<String, String?>()
                                // The encoded text is the map's toString, so a qrCode of 12345
                                // becomes {ID=12345}.
                                map["ID"] = userDetail?.qrCode.toString().trim()
                                val writer = MultiFormatWriter()
                                // Asks ZXing for a 300 by 300 matrix; width and height are then
                                // read back from the matrix rather than assumed.
                                val bitMatrix = writer.encode(map.toString().trim(), BarcodeFormat.QR_CODE, 300, 300, null)
                                val width = bitMatrix.width
                                val height = bitMatrix.height
                                val pixels = IntArray(width * height)
                                for (y in 0 until height) {
                                    // Row-major layout: pixel (x, y) lives at y*width + x,
                                    // matching the stride passed to setPixels below. Set modules
                                    // get one colour and clear ones the other.
                                    val offset = y * width
                                    for (x in 0 until width) {
                                        pixels[offset + x] = if (bitMatrix.get(x, y)) -0x1000000 else -0x1
                                    }
                                }
                                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                                bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
                                imgQRCode.setImageBitmap(bitmap)
                                // Set only after the first full render, which unlocks the
                                // notification switch listener.
                                qrReady = true
                                // userInterests must be non-null; the adapter is attached only
                                // when the list has entries.
                                if (userDetail?.userInterests!!.size > 0) {
                                    interestAdapter = UserInterestAdapter(this, userDetail?.userInterests!!)
                                    recyclerView.adapter = interestAdapter
                                }
                            }
                        }
                    }
                }
                "updateLiveStreamingNotificationStatus" -> runOnUiThread(ProfileDetailResponseToast(0, this, jsonObject))
            }
        }
    }

    companion object {
        @JvmStatic
        fun showSocialLinkDialog(profileDetailActivity: ProfileDetailActivity, type: String, link: String) {
            ProfileDetailDialog(profileDetailActivity, type, link, profileDetailActivity, R.style.AppBottomSheetDialogTheme, type, link).show()
        }

        @JvmStatic
        fun sendFollowRequest(profileDetailActivity: ProfileDetailActivity, otherUserId: String, isFollow: String) {
            val iManagerObj = JSONObject()
            iManagerObj.put("followed_user_id", otherUserId)
            iManagerObj.put("is_follow", isFollow)
            socketManager?.emit("followUnfollowUser", "response", iManagerObj, true, false, profileDetailActivity)
        }

        const val DEFAULT_ZERO = 0
    }
}
