/*
 * Typed view accessors for the interests screen; each read runs findViewById again, so nothing is
 * cached between reads.
 */
package kotlinx.android.synthetic.main.activity_interests

import android.app.Activity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.R

val Activity.actionbar_title: AppCompatTextView get() = findViewById(R.id.actionbar_title)
val Activity.back_icon: AppCompatImageView get() = findViewById(R.id.back_icon)
/**
 * Reading this before setContentView, or on a layout without this id, fails because the property
 * type is non-null.
 */
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.btnApply: AppCompatButton get() = findViewById(R.id.btnApply)
