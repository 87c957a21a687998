package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import app.callbacks.BaseActivity
import app.util2.TextHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zennevan.R

/**
 * Bottom sheet for writing a comment. The keyboard is requested when it opens and the window
 * resizes above it.
 */
abstract class CommentSenderBase(context: BaseActivity, theme:Int):BottomSheetDialog(context, theme) {

    var activity: BaseActivity?=null
    init {
        this.activity=context
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.BOTTOM)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_for_add_comment)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Focus goes to the input so typing can start without tapping it.
        findViewById<AppCompatEditText>(R.id.comment).requestFocus()
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        findViewById<AppCompatButton>(R.id.sendComment).setOnClickListener {
            var comment=findViewById<AppCompatEditText>(R.id.comment)
            // Text that is empty after trimming is refused with a toast. Otherwise the trimmed
            // text is submitted and the sheet closes.
            if(comment.text.toString().trim()!="") {
                submitComment(comment.text.toString().trim())
                dismiss()
            }else{
                TextHelper.showToastChecked(activity!!,"context","Please write a comment","message",activity!!,"Please write a comment", Toast.LENGTH_SHORT)
            }
        }

    }

    abstract fun submitComment(comment:String)
}
