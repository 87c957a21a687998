/*
 * Activity extensions for the mobile code screen: title, back icon, code input, resend text and
 * submit button, each found by id on every read.
 */
package kotlinx.android.synthetic.main.activity_verification_mobile

import android.app.Activity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.zennevan.R

val Activity.mainLayout: ConstraintLayout get() = findViewById(R.id.mainLayout)
val Activity.actionbar_title: AppCompatTextView get() = findViewById(R.id.actionbar_title)
val Activity.back_icon: AppCompatImageView get() = findViewById(R.id.back_icon)
/**
 * A PinEntryEditText here; the code dialog's etOtp is an AppCompatEditText.
 */
val Activity.etOtp: PinEntryEditText get() = findViewById(R.id.etOtp)
val Activity.resendOtp: AppCompatTextView get() = findViewById(R.id.resendOtp)
val Activity.sendpsd: AppCompatButton get() = findViewById(R.id.sendpsd)
