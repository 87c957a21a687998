/*
 * Activity extensions for the profile detail screen: list, social icons, notification switch,
 * follow button, counts, avatar, bio and QR code image. Each getter searches by id with
 * findViewById on each read and casts to its declared type.
 */
package kotlinx.android.synthetic.main.activity_profile_detail

import android.app.Activity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.R

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.back_icon: AppCompatImageView get() = findViewById(R.id.back_icon)
val Activity.switchNotification: SwitchCompat get() = findViewById(R.id.switchNotification)
val Activity.facebook: AppCompatImageView get() = findViewById(R.id.facebook)
val Activity.instagram: AppCompatImageView get() = findViewById(R.id.instagram)
val Activity.twitter: AppCompatImageView get() = findViewById(R.id.twitter)
val Activity.followingBtn: AppCompatButton get() = findViewById(R.id.followingBtn)
val Activity.setting: AppCompatImageView get() = findViewById(R.id.setting)
val Activity.tvUsername: AppCompatTextView get() = findViewById(R.id.tvUsername)
val Activity.tvProfileId: AppCompatTextView get() = findViewById(R.id.tvProfileId)
/**
 * The count views are text views, so pass them strings: TextView.setText with an Int looks up a
 * string resource with that id and fails for a plain number.
 */
val Activity.tvLevelCount: AppCompatTextView get() = findViewById(R.id.tvLevelCount)
val Activity.tvFansCount: AppCompatTextView get() = findViewById(R.id.tvFansCount)
val Activity.tvFollowingCount: AppCompatTextView get() = findViewById(R.id.tvFollowingCount)
val Activity.tvCoinsCount: AppCompatTextView get() = findViewById(R.id.tvCoinsCount)
val Activity.tvBlessingsCount: AppCompatTextView get() = findViewById(R.id.tvBlessingsCount)
/**
 * A Fresco SimpleDraweeView, so the avatar is loaded through setImageURI.
 */
val Activity.imgRoundProfile: SimpleDraweeView get() = findViewById(R.id.imgRoundProfile)
val Activity.bio: AppCompatTextView get() = findViewById(R.id.bio)
val Activity.textConnAc: AppCompatTextView get() = findViewById(R.id.textConnAc)
/**
 * imgQRCode is a plain AppCompatImageView, unlike the drawee avatar.
 */
val Activity.imgQRCode: AppCompatImageView get() = findViewById(R.id.imgQRCode)
