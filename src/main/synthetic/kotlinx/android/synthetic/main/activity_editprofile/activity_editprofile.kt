/*
 * Activity extensions for the edit-profile screen, each getter calling findViewById with its R.id
 * on every read, so nothing is cached. Each declared type is enforced by a cast at the read, so
 * changing a widget's class in the layout without changing it here throws ClassCastException.
 */
package kotlinx.android.synthetic.main.activity_editprofile

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.R

val Activity.imgRoundProfile: SimpleDraweeView get() = findViewById(R.id.imgRoundProfile)
/**
 * camera is typed plain View, so callers reach only View members such as click listeners and
 * visibility.
 */
val Activity.camera: View get() = findViewById(R.id.camera)
val Activity.birthdate: AppCompatEditText get() = findViewById(R.id.birthdate)
/**
 * A LinearLayout here; the chat and login packages declare mainLayout as ConstraintLayout.
 */
val Activity.mainLayout: LinearLayout get() = findViewById(R.id.mainLayout)
val Activity.back: AppCompatImageView get() = findViewById(R.id.back)
val Activity.mobile: AppCompatEditText get() = findViewById(R.id.mobile)
val Activity.email: AppCompatEditText get() = findViewById(R.id.email)
val Activity.emailVerificationCode: AppCompatEditText get() = findViewById(R.id.emailVerificationCode)
val Activity.textVcode: AppCompatTextView get() = findViewById(R.id.textVcode)
/**
 * sendVerificationCode is a text view, not a button, so its action hangs on a View click listener.
 */
val Activity.sendVerificationCode: AppCompatTextView get() = findViewById(R.id.sendVerificationCode)
val Activity.save: AppCompatButton get() = findViewById(R.id.save)
val Activity.first_name: AppCompatEditText get() = findViewById(R.id.first_name)
val Activity.last_name: AppCompatEditText get() = findViewById(R.id.last_name)
val Activity.username: AppCompatEditText get() = findViewById(R.id.username)
val Activity.desc: AppCompatEditText get() = findViewById(R.id.desc)
val Activity.genderMale: AppCompatRadioButton get() = findViewById(R.id.genderMale)
val Activity.genderFemale: AppCompatRadioButton get() = findViewById(R.id.genderFemale)
val Activity.signupway: AppCompatTextView get() = findViewById(R.id.signupway)
