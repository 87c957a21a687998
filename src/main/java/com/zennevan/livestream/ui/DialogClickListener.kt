/*
 * Routes a dialog button press to the activity owner by what: 0 ends the stream, 1 clears
 * isLeaving and then leaves the broadcast, and any other value throws NullPointerException.
 */
package com.zennevan.livestream.ui

import android.content.DialogInterface

class DialogClickListener(val what: Int,  val owner: Any) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface?,  which: Int) {
    when (what) {
      0 -> LiveVideoStreamActivity.sendEndStreaming(owner as LiveVideoStreamActivity
      )
      1 -> {
        owner as LiveVideoStreamActivity
        owner.isLeaving = false
        LiveVideoStreamActivity.sendLeaveBroadcasting(owner)
      }
      else -> throw NullPointerException()
    }
  }
}
