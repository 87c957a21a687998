/*
 * Accessor for the activity's viewPager id, looked up anew on each read.
 */
package kotlinx.android.synthetic.main.vertical_viewpager

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2
import com.zennevan.R

val Activity.viewPager: ViewPager2 get() = findViewById(R.id.viewPager)
