/*
 * Bottom sheet that shows one social account's icon and username. Type codes "1", "2" and "3" each
 * pick a drawable, and any other value leaves the layout's default image. OK dismisses the sheet
 * and then calls onActionTaken, so the concrete subclass must implement ProfileDetailDialog.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import app.callbacks.ProfileDetailDialog
import com.zennevan.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.dialog_social_detail_dialog.*

abstract class ProfileDetailBase(context: Context, themeResId: Int, private val socialType: String, private val socialUserName: String) : BottomSheetDialog(context, themeResId) {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Bottom gravity plus full width and wrapped height makes the sheet a full-width strip
        // along the bottom edge.
        window?.setGravity(Gravity.BOTTOM)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_social_detail_dialog)
        // The size is set after setContentView so the final layout takes these dimensions.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (socialType == "1") {
            socialImage.setImageResource(R.drawable.ic_facebook_black_icon)
        } else if (socialType == "2") {
            socialImage.setImageResource(R.drawable.profile_twitter_icon)
        } else if (socialType == "3") {
            socialImage.setImageResource(R.drawable.ic_instagram_icon)
        }
        socialUsername.text = socialUserName
        // Dismiss happens first, and the callback runs once the sheet is already closing.
        tvOk.setOnClickListener {
            dismiss()
            (this@ProfileDetailBase as ProfileDetailDialog).onActionTaken()
        }
    }
}
