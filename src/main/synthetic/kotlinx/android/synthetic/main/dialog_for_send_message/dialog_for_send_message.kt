/*
 * Dialog extensions for the message dialog's comment input, profile image, username and send
 * button, each found with findViewById on every read after the dialog is created.
 */
package kotlinx.android.synthetic.main.dialog_for_send_message

import android.app.Dialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.R

val Dialog.comment: AppCompatEditText get() = findViewById(R.id.comment)
val Dialog.imgProfile: SimpleDraweeView get() = findViewById(R.id.imgProfile)
val Dialog.username: AppCompatTextView get() = findViewById(R.id.username)
val Dialog.sendMessage: AppCompatButton get() = findViewById(R.id.sendMessage)
