// Accessors for the ids of layout activity_wallet that the code reads through kotlinx.android.synthetic.
package kotlinx.android.synthetic.main.activity_wallet

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zennevan.R

val Activity.tabs1: TabLayout get() = findViewById(R.id.tabs1)
val Activity.view_pager: ViewPager get() = findViewById(R.id.view_pager)
