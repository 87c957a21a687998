/*
 * Dialog extensions for the phone-or-email dialog's country code, subject texts, mobile row, phone
 * and email inputs and two actions, each looked up anew and asserted with !!.
 */
package kotlinx.android.synthetic.main.dialog_for_mobile_number_email

import android.app.Dialog
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.R

/**
 * Dialog.findViewById also returns null before the dialog is created by show or create, so the !!
 * throws then too.
 */
val Dialog.countrycode: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.countrycode)!!
val Dialog.tvMainSubject: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tvMainSubject)!!
val Dialog.linearMobile: LinearLayout get() = findViewById<LinearLayout>(R.id.linearMobile)!!
val Dialog.phone: AppCompatEditText get() = findViewById<AppCompatEditText>(R.id.phone)!!
val Dialog.email: AppCompatEditText get() = findViewById<AppCompatEditText>(R.id.email)!!
val Dialog.tvClickableSubject: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tvClickableSubject)!!
val Dialog.tvCancel: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tvCancel)!!
val Dialog.tvConfirm: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tvConfirm)!!
