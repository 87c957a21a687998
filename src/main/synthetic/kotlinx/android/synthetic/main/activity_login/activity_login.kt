/*
 * Activity extensions for the login screen, each running findViewById with its id on every read;
 * they work only after the login layout is the content view, and each declared type is cast at the
 * read.
 */
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennevan.R

val Activity.mainLayout: ConstraintLayout get() = findViewById(R.id.mainLayout)
/**
 * mobile is an AppCompatImageView here but an AppCompatEditText in the edit-profile package, so
 * code copied between the two breaks at the cast.
 */
val Activity.mobile: AppCompatImageView get() = findViewById(R.id.mobile)
val Activity.email: AppCompatEditText get() = findViewById(R.id.email)
val Activity.password: AppCompatEditText get() = findViewById(R.id.password)
val Activity.linearMobile: LinearLayout get() = findViewById(R.id.linearMobile)
val Activity.countrycode: AppCompatTextView get() = findViewById(R.id.countrycode)
val Activity.forgotpassword: AppCompatTextView get() = findViewById(R.id.forgotpassword)
val Activity.signin: AppCompatButton get() = findViewById(R.id.signin)
val Activity.llSignup: LinearLayout get() = findViewById(R.id.llSignup)
val Activity.signup: AppCompatTextView get() = findViewById(R.id.signup)
val Activity.llSignIn: LinearLayout get() = findViewById(R.id.llSignIn)
val Activity.tvSignIn: AppCompatTextView get() = findViewById(R.id.tvSignIn)
/**
 * facebook, instagram and twitter are image views here but text views in the contact package.
 */
val Activity.facebook: AppCompatImageView get() = findViewById(R.id.facebook)
val Activity.instagram: AppCompatImageView get() = findViewById(R.id.instagram)
val Activity.twitter: AppCompatImageView get() = findViewById(R.id.twitter)
