// Accessors for the ids of layout item_coins_history that the code reads through kotlinx.android.synthetic.
package kotlinx.android.synthetic.main.item_coins_history.view

import android.view.View
import android.widget.TextView
import com.zennevan.R

val View.tvCoinsCount: TextView get() = findViewById(R.id.tvCoinsCount)
val View.tvDate: TextView get() = findViewById(R.id.tvDate)
val View.tvCoinPrice: TextView get() = findViewById(R.id.tvCoinPrice)
val View.tvBlessingsCount: TextView get() = findViewById(R.id.tvBlessingsCount)
val View.groupBlessings: View get() = findViewById(R.id.groupBlessings)
