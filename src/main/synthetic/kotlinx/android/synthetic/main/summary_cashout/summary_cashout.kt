// Accessors for the ids of layout summary_cashout that the code reads through kotlinx.android.synthetic.
package kotlinx.android.synthetic.main.summary_cashout

import android.app.Dialog
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.R

val Dialog.acNum: AppCompatTextView get() = findViewById(R.id.acNum)
val Dialog.acName: AppCompatTextView get() = findViewById(R.id.acName)
val Dialog.tvYes: AppCompatTextView get() = findViewById(R.id.tvYes)
val Dialog.tvNo: AppCompatTextView get() = findViewById(R.id.tvNo)
