/*
 * Shows the results of a finished live stream and closes when the back button is tapped. The stats
 * come from a JSON string passed as the streamingData extra, and the user's name comes from a
 * separate extra. Each value is read with getString, so a missing key throws JSONException.
 */
package com.zennevan

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import app.callbacks.BaseActivity
import com.facebook.drawee.view.SimpleDraweeView
import org.json.JSONObject

class StreamingSummaryActivity : BaseActivity() {

 override fun onCreate(savedInstanceState: Bundle?) {
  super.onCreate(savedInstanceState)
  setContentView(R.layout.activity_streaming_summary)
  // The streamingData extra is required, because a missing extra throws at the non-null assertion.
  val streamingData2Obj = JSONObject(intent.getStringExtra("streamingData")!!)

  // If the userName extra is missing, toString shows the text "null".
  findViewById<AppCompatTextView>(R.id.userName).text = intent.getStringExtra("userName").toString()

  // The view loads the thumbnail picture URL from the stats JSON.
  findViewById<SimpleDraweeView>(R.id.imgRoundProfile)
   .setImageURI(streamingData2Obj.getString("thumb_profile_picture"))

  findViewById<AppCompatTextView>(R.id.txtViewersCount).text =
   streamingData2Obj.getString("total_viewers")
  findViewById<AppCompatTextView>(R.id.txtLikesCount).text =
   streamingData2Obj.getString("total_likes")
  findViewById<AppCompatTextView>(R.id.txtFollowersCount).text =
   streamingData2Obj.getString("new_followers")
  findViewById<AppCompatTextView>(R.id.txtBlessingCount).text =
   streamingData2Obj.getString("total_blessings")

  // total_time is shown exactly as received, after the fixed label.
  findViewById<TextView>(R.id.liveTime).text =
   "Live Time : " + streamingData2Obj.getString("total_time")

  findViewById<AppCompatButton>(R.id.back).setOnClickListener {
   finish()
  }
 }
}
