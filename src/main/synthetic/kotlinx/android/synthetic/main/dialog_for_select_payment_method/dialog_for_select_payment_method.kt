// Accessors for the ids of layout dialog_for_select_payment_method that the code reads through kotlinx.android.synthetic.
package kotlinx.android.synthetic.main.dialog_for_select_payment_method

import android.app.Dialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.R

val Dialog.payCard: AppCompatTextView get() = findViewById(R.id.payCard)
val Dialog.ivClose: AppCompatImageView get() = findViewById(R.id.ivClose)
val Dialog.payGoogleplay: AppCompatTextView get() = findViewById(R.id.payGoogleplay)
