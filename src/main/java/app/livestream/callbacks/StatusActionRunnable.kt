/*
 * UI-thread step posted by VideoStreamStatusCallback2 and chosen by action code, acting on the
 * fragment that callback carries. Action 0 closes the progress dialog. Action 1 joins the stream
 * and sets up the comment list, the RTC client role and a broadcaster entry for the current user.
 * Action 2 reports that the voice chat ended. callback is cast to VideoStreamStatusCallback2 in
 * each branch, and any other action code throws.
 */
package app.livestream.callbacks

import android.media.AudioManager
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.zennevan.Model.BroadCasterModel
import com.zennevan.R
import com.zennevan.Utility.MaxHeightRecyclerView
import com.zennevan.VideoStreamViewPagerVerticalActivity

class StatusActionRunnable(val action: Int, val callback: Any) : Runnable {
    override fun run() {
        when (action){
            0 -> {
                callback as VideoStreamStatusCallback2
                // The dialog is touched only while the fragment is attached to an activity and
                // visible.
                if (callback.streamFragment.activity != null && callback.streamFragment.isVisible) {
                    if (callback.streamFragment.progressDialog != null) {
                        if (callback.streamFragment.progressDialog?.isShowing()!!) {
                            callback.streamFragment.progressDialog?.dismissDialog()
                        }
                    }
                }
            }
            1-> {
                callback as VideoStreamStatusCallback2
                callback.streamFragment.joinStreaming(callback.streamFragment.streamingId, callback.streamFragment.channelName)

                with(callback.streamFragment) {
                    if (activity == null) throw NullPointerException()
                    // stackFromEnd makes the comments fill from the bottom, so the newest ones sit
                    // at the bottom of the list.
                    layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false).apply {
                        stackFromEnd = true
                    }
                    val recyclerViewComments = getViewById(R.id.recyclerViewComments) as MaxHeightRecyclerView
                    recyclerViewComments.layoutManager = layoutManager
                    // Role 2 is stored on the fragment and passed to the RTC engine, and the
                    // fragment is registered in config.fragments with 0. A missing baseActivity,
                    // config or engine throws.
                    userRole = 2
                    (baseActivity?.config ?: throw NullPointerException()).fragments.put(this, 0)
                    (baseActivity?.getRtcEngine() ?: throw NullPointerException()).setClientRole(userRole)
                    // userId and gender must be present or this throws; a missing username or
                    // picture becomes the text "null" through toString.
                    val userId = loginResponse?.userId ?: throw NullPointerException()
                    val userName = loginResponse?.username.toString()
                    val gender = loginResponse?.gender ?: throw NullPointerException()
                    val isOnline = 1
                    val following = 1
                    val thumbProfilePicture = loginResponse?.thumbProfilePicture.toString()
                    val profilePic = loginResponse?.profilePicture.toString()
                    // The current user is appended to broadcasters with online and following both
                    // fixed at 1.
                    val broadCaster = BroadCasterModel(
                        0,
                        userId,
                        userName,
                        gender,
                        isOnline,
                        following,
                        thumbProfilePicture,
                        profilePic
                    )
                    broadcasters.add(broadCaster)
                    // While this screen is in front, the hardware volume keys adjust the
                    // voice-call stream.
                    activity?.volumeControlStream = AudioManager.STREAM_VOICE_CALL

                }
            }
            2-> {
                callback as VideoStreamStatusCallback2
                // A detached fragment throws here. Only a VideoStreamViewPagerVerticalActivity
                // host is told to finish; any other host just shows the toast.
                Toast.makeText(callback.streamFragment.activity ?: throw NullPointerException(), "The voice chat has been ended", Toast.LENGTH_SHORT).show()
                if(callback.streamFragment.activity is VideoStreamViewPagerVerticalActivity)
                    (callback.streamFragment.activity as VideoStreamViewPagerVerticalActivity).finishStreamStatus()
            }
            else -> throw NullPointerException()
        }
    }

}
