/*
 * View extensions for a country row's container, name, code and check image, searched under the
 * receiving row view so each row gives its own views.
 */
package kotlinx.android.synthetic.main.item_country.view

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.R

val View.relative: RelativeLayout get() = findViewById(R.id.relative)
val View.tvCountryName: AppCompatTextView get() = findViewById(R.id.tvCountryName)
val View.tvCountryCode: AppCompatTextView get() = findViewById(R.id.tvCountryCode)
val View.checkbox: AppCompatImageView get() = findViewById(R.id.checkbox)
