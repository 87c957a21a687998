// Accessors for the ids of layout item_gift_history that the code reads through kotlinx.android.synthetic.
package kotlinx.android.synthetic.main.item_gift_history.view

import android.view.View
import android.widget.TextView
import com.zennevan.R

val View.tvVideoTitle: TextView get() = findViewById(R.id.tvVideoTitle)
val View.tvDate: TextView get() = findViewById(R.id.tvDate)
val View.tvBlessingsCount: TextView get() = findViewById(R.id.tvBlessingsCount)
