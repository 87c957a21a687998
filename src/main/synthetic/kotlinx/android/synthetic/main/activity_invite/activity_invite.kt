/*
 * Typed view accessors for the invite screen, looked up again by findViewById on each read.
 */
package kotlinx.android.synthetic.main.activity_invite

import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.R

/**
 * back_icon and recyclerView share their names with the interests accessors, so a file that
 * imports both packages must choose one explicitly.
 */
val Activity.back_icon: AppCompatImageView get() = findViewById(R.id.back_icon)
val Activity.shareIv: AppCompatImageView get() = findViewById(R.id.shareIv)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.sharecode: AppCompatTextView get() = findViewById(R.id.sharecode)
val Activity.noData: AppCompatTextView get() = findViewById(R.id.noData)
