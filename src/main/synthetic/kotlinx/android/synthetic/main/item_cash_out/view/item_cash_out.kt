// Accessors for the ids of layout item_cash_out that the code reads through kotlinx.android.synthetic.
package kotlinx.android.synthetic.main.item_cash_out.view

import android.view.View
import android.widget.TextView
import com.zennevan.R

val View.tvCoinsCount: TextView get() = findViewById(R.id.tvCoinsCount)
val View.tvCoinPrice: TextView get() = findViewById(R.id.tvCoinPrice)
val View.tvCoinPriceNaira: TextView get() = findViewById(R.id.tvCoinPriceNaira)
val View.mainLayout: View get() = findViewById(R.id.mainLayout)
