/*
 * Activity extensions for the chat screen's views: each getter runs findViewById with its id on
 * every read and stores nothing, so they return views only after the chat layout is the content
 * view.
 */
package kotlinx.android.synthetic.main.activity_chat

import android.app.Activity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.R

val Activity.rvChat: RecyclerView get() = findViewById(R.id.rvChat)
val Activity.imgProfile: SimpleDraweeView get() = findViewById(R.id.imgProfile)
val Activity.back_icon: AppCompatImageView get() = findViewById(R.id.back_icon)
val Activity.imgMore: AppCompatImageView get() = findViewById(R.id.imgMore)
val Activity.tv_actionbar_title: AppCompatTextView get() = findViewById(R.id.tv_actionbar_title)
val Activity.edtMessage: AppCompatEditText get() = findViewById(R.id.edtMessage)
val Activity.imgSendMessage: AppCompatImageView get() = findViewById(R.id.imgSendMessage)
/**
 * mainLayout is a ConstraintLayout here but a LinearLayout in the edit-profile package; the import
 * decides which type a caller gets.
 */
val Activity.mainLayout: ConstraintLayout get() = findViewById(R.id.mainLayout)
