// Accessors for the ids of layout activity_coins_history that the code reads through kotlinx.android.synthetic.
package kotlinx.android.synthetic.main.activity_coins_history

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zennevan.R

/**
 * Every getter here repeats findViewById on each read, so code that touches one view many times
 * repeats the search.
 */
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.refreshCoinsHistory: SwipeRefreshLayout get() = findViewById(R.id.refreshCoinsHistory)
val Activity.back_icon: AppCompatImageView get() = findViewById(R.id.back_icon)
/**
 * Typed TextView here, AppCompatTextView in the chat package.
 */
val Activity.tv_actionbar_title: TextView get() = findViewById(R.id.tv_actionbar_title)
/**
 * pbLoadMore is typed FrameLayout, not ProgressBar, so only View and ViewGroup members reach it.
 */
val Activity.pbLoadMore: FrameLayout get() = findViewById(R.id.pbLoadMore)
