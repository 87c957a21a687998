/*
 * Shows a bottom sheet for writing one message to a single user. onCreate sets up a transparent,
 * full-width window anchored at the bottom, with the keyboard requested open. It shows the given
 * thumbnail and name. On send, it hands the trimmed text and the user id to the subclass's
 * onMessageSubmitted, then closes the sheet.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import app.callbacks.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zennevan.R
import kotlinx.android.synthetic.main.dialog_for_send_message.*

abstract class BaseChatSheet(context: BaseActivity, themeResId: Int, userThumbProfile:String,userName:String,userId:String):BottomSheetDialog(context,themeResId) {

    // Called only when the trimmed message is not empty; the sheet is dismissed right after this
    // returns.
    abstract fun onMessageSubmitted(userId: String, msg: String)
    var activity: BaseActivity?=context
    var thumbProfile=userThumbProfile
    var userName=userName
    var userId: String?=userId
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        with(window) {
            this?.setGravity(Gravity.BOTTOM)
            this?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(true)
        }
        setContentView(R.layout.dialog_for_send_message)
        with(window!!){
            setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT)
        }
        // Focus goes to the input before the soft-input mode is set, so the keyboard opens on that
        // field.
        comment.requestFocus()
        with(window) {

            this?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        imgProfile.setImageURI(thumbProfile)
        username.setText(userName)
        sendMessage.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Text made only of spaces trims to "" and is refused with a toast, and the sheet
                // stays open.
                if(comment.text.toString().trim()!=""){
                    onMessageSubmitted(userId!!,comment.text.toString().trim())
                    dismiss()
                }else{
                    Toast.makeText(activity!!,"Please write message",Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
