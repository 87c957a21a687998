/*
 * Accessors for the ids of layout item_send_gift_user that the code reads through
 * kotlinx.android.synthetic; each getter calls findViewById again on every read.
 */
package kotlinx.android.synthetic.main.item_send_gift_user.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zennevan.R

val View.image: SimpleDraweeView get() = findViewById(R.id.image)
val View.imgAccept: ImageView get() = findViewById(R.id.imgAccept)
val View.title: TextView get() = findViewById(R.id.title)
val View.mainLayout: LinearLayout get() = findViewById(R.id.mainLayout)
