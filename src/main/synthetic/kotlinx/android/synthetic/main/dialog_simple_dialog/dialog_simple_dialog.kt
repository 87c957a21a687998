// Accessors for the ids of layout dialog_simple_dialog that the code reads through kotlinx.android.synthetic.
package kotlinx.android.synthetic.main.dialog_simple_dialog

import android.app.Dialog
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.R

val Dialog.tvMessage: AppCompatTextView get() = findViewById(R.id.tvMessage)
val Dialog.tvTitle: AppCompatTextView get() = findViewById(R.id.tvTitle)
val Dialog.tvOk: AppCompatTextView get() = findViewById(R.id.tvOk)
