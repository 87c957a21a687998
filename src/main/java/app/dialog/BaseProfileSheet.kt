/*
 * Shows a user's profile in a bottom sheet. onCreate reads the signed-in user from shared
 * preferences and fills the layout from the StreamerProfileModel passed in. It then wires the
 * follow, message and overflow controls. The actions themselves go to subclass hooks
 * (setFollowStatus, sendMessage, report, block); report and block are reached through
 * ProfileMenuItemListener from the overflow menu. follow_status on streamerProfile is the shared
 * state: the follow click writes it and updateFollowState redraws from it.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import app.util.SharedPreferenceUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.zennevan.Model.LoginResponse
import com.zennevan.Model.StreamerProfileModel
import com.zennevan.R

abstract class BaseProfileSheet(context:Context, theme:Int, streamerProfileModel: StreamerProfileModel):BottomSheetDialog(context, theme) {

    /**
     * Copy of the constructor context, used to reach SharedPreferenceUtils in onCreate.
     */
    var mContext:Context?
    var loginResponse:LoginResponse?=null
    /**
     * Mutable: the follow click writes follow_status back into this model, and
     * ProfileMenuItemListener reads user_id from it.
     */
    var streamerProfile: StreamerProfileModel? = streamerProfileModel

    init {
        this.mContext = context
    }


    /**
     * Redraws the follow icon and label from follow_status. Exactly "0" means not followed and
     * shows Follow; any other value, null included, shows UnFollow. It needs the layout set in
     * onCreate to be in place.
     */
    fun updateFollowState(){
        if(streamerProfile?.follow_status.equals("0")){
            findViewById<AppCompatImageView>(R.id.followIcon).setImageResource(R.drawable.ic_follow)
            findViewById<AppCompatTextView>(R.id.tvFollow).text = "Follow"
        }else{
            findViewById<AppCompatImageView>(R.id.followIcon).setImageResource(R.drawable.ic_unfollow)
            findViewById<AppCompatTextView>(R.id.tvFollow).text = "UnFollow"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setGravity(Gravity.BOTTOM)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_for_user_profile)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        var gson= Gson()
        var sharedPrefrencesUtils= SharedPreferenceUtils.getInstance(mContext!!)
        var type=LoginResponseTypeToken().type
        // Deserializes the signed-in user, stored as JSON under the userData key, using
        // LoginResponseTypeToken for the target type.
        loginResponse=gson.fromJson(sharedPrefrencesUtils.getString("userData",""),type)
        // On the viewer's own profile the follow, message and overflow controls are hidden,
        // leaving only the read-only details.
        if(loginResponse?.userId==streamerProfile?.user_id){
            findViewById<AppCompatTextView>(R.id.tvFollow).visibility=View.GONE
            findViewById<AppCompatTextView>(R.id.tvMessage).visibility=View.GONE
            findViewById<AppCompatImageView>(R.id.followIcon).visibility=View.GONE
            findViewById<AppCompatImageView>(R.id.messageIcon).visibility=View.GONE
            findViewById<AppCompatImageView>(R.id.more).visibility=View.GONE
        }
        // Gender 0 picks the male placeholder and any other value the female one; the placeholder
        // shows until the thumbnail URI loads.
        if(streamerProfile?.gender!! == 0){
            findViewById<SimpleDraweeView>(R.id.imgProfile).hierarchy.setPlaceholderImage(R.drawable.male_user)
        }else{
            findViewById<SimpleDraweeView>(R.id.imgProfile).hierarchy.setPlaceholderImage(R.drawable.female_user)
        }
        findViewById<SimpleDraweeView>(R.id.imgProfile).setImageURI(streamerProfile?.thumb_profile_picture)
        findViewById<AppCompatTextView>(R.id.tvUsername).text = streamerProfile?.username
        findViewById<AppCompatTextView>(R.id.tvFansCount).text = streamerProfile?.fans
        findViewById<AppCompatTextView>(R.id.tvFollowingCount).text = streamerProfile?.followings
        // Shows a gray "ID : " label followed by "# " and the qr_code; for example, qr_code 4521
        // gives "ID : # 4521".
        findViewById<AppCompatTextView>(R.id.tvProfileId).setText(Html.fromHtml("<font color='#818B9B'>ID : </font>"+"${StringBuilder("# ").append(streamerProfile?.qr_code).toString()}"))
        updateFollowState()
        // Optimistic toggle: the local status flips first ("0" becomes "1" and back), then
        // setFollowStatus passes the new value to the subclass, then the icon and label are
        // redrawn from the updated model.
        findViewById<AppCompatImageView>(R.id.followIcon).setOnClickListener {
            if(streamerProfile?.follow_status == "0"){
                streamerProfile?.follow_status = "1"
                setFollowStatus(streamerProfile?.user_id.toString().trim(),"1")
            }else{
                streamerProfile?.follow_status = "0"
                setFollowStatus(streamerProfile?.user_id.toString().trim(),"0")
            }
            updateFollowState()
        }
        findViewById<AppCompatImageView>(R.id.more).setOnClickListener {
            // The popup is anchored to the tapped overflow icon; ProfileMenuItemListener routes
            // its report and block items back to this sheet.
            val popupMenu = PopupMenu(context!!, it)
            popupMenu.menuInflater.inflate(R.menu.popup_menu_report_block, popupMenu.menu)
            popupMenu.setOnMenuItemClickListener(ProfileMenuItemListener(this))
            // Showing the popup menu
            popupMenu.show()

        }
        findViewById<AppCompatImageView>(R.id.messageIcon).setOnClickListener {
            // Checks again that the profile is not the viewer's own, then dismisses the sheet
            // before sendMessage receives the picture, username and user id.
            if(loginResponse?.userId!=streamerProfile?.user_id){
                dismiss()
                sendMessage(streamerProfile?.thumb_profile_picture.toString().trim(),streamerProfile?.username.toString().trim(),streamerProfile?.user_id.toString().trim())
            }
        }

    }

    /**
     * Subclass hooks; every string they receive has already been converted with toString and
     * trimmed.
     */
    abstract fun sendMessage(thumbPicture:String,username:String,userId:String)
    abstract fun setFollowStatus(userId:String,status:String)
    abstract fun report(userId:String)
    abstract fun block(userId:String)

}
