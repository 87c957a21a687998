/*
 * Dialog extensions for the social detail dialog's image, username and ok text, looked up by id on
 * every read.
 */
package kotlinx.android.synthetic.main.dialog_social_detail_dialog

import android.app.Dialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.R

val Dialog.socialImage: AppCompatImageView get() = findViewById(R.id.socialImage)
val Dialog.socialUsername: AppCompatTextView get() = findViewById(R.id.socialUsername)
val Dialog.tvOk: AppCompatTextView get() = findViewById(R.id.tvOk)
