/*
 * Routes the report and block choices from the profile overflow menu to the owning
 * BaseProfileSheet.
 */
package app.dialog

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.zennevan.R

class ProfileMenuItemListener(var profileDialog:BaseProfileSheet):PopupMenu.OnMenuItemClickListener {
    /**
     * Each handled item dismisses the sheet, calls its hook with the trimmed user id and returns
     * true; any other item returns false and stays unhandled.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if(item?.itemId==R.id.report){
            profileDialog.dismiss()
            profileDialog.report(profileDialog.streamerProfile?.user_id.toString().trim())
            return true
        }else if(item?.itemId==R.id.block){
            profileDialog.dismiss()
            profileDialog.block(profileDialog.streamerProfile?.user_id.toString().trim())
            return true
        }
        return false
    }

}
