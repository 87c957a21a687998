// Accessors for the ids of layout item_exchange_coin that the code reads through kotlinx.android.synthetic.
package kotlinx.android.synthetic.main.item_exchange_coin.view

import android.view.View
import android.widget.TextView
import com.zennevan.R

val View.tvCoinsCount: TextView get() = findViewById(R.id.tvCoinsCount)
val View.tvBlessingsCount: TextView get() = findViewById(R.id.tvBlessingsCount)
