/*
 * Activity extensions for the contact screen's five text views, each found by id through
 * findViewById on every read once that layout is set.
 */
package kotlinx.android.synthetic.main.activity_contactus

import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.R

val Activity.actionbar_title: AppCompatTextView get() = findViewById(R.id.actionbar_title)
val Activity.name: AppCompatTextView get() = findViewById(R.id.name)
val Activity.email: AppCompatTextView get() = findViewById(R.id.email)
val Activity.twitter: AppCompatTextView get() = findViewById(R.id.twitter)
val Activity.facebook: AppCompatTextView get() = findViewById(R.id.facebook)
