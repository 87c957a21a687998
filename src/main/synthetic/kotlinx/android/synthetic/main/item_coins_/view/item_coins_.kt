/*
 * View extensions for a coins row; findViewById searches only the receiver and its children, so
 * calling them on a row view yields that row's views.
 */
package kotlinx.android.synthetic.main.item_coins_.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zennevan.R

val View.tvCoin: TextView get() = findViewById(R.id.tvCoin)
val View.tvCoinPriceDollar: TextView get() = findViewById(R.id.tvCoinPriceDollar)
val View.tvCoinPriceNiara: TextView get() = findViewById(R.id.tvCoinPriceNiara)
val View.tick: ImageView get() = findViewById(R.id.tick)
val View.mainLayout: LinearLayout get() = findViewById(R.id.mainLayout)
