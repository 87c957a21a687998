// Accessors for the ids of layout item_entrance_effect that the code reads through kotlinx.android.synthetic.
package kotlinx.android.synthetic.main.item_entrance_effect.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zennevan.R

/**
 * groupRenew and constCoins are typed View, so only View members such as visibility and clicks
 * reach them.
 */
val View.groupRenew: View get() = findViewById(R.id.groupRenew)
val View.constCoins: View get() = findViewById(R.id.constCoins)
val View.tvCoinsCountRenew: TextView get() = findViewById(R.id.tvCoinsCountRenew)
/**
 * tvDate and tvCoinsCount reuse the ids and TextView type declared in the item_coins_history
 * package.
 */
val View.tvDate: TextView get() = findViewById(R.id.tvDate)
val View.tvRenew: TextView get() = findViewById(R.id.tvRenew)
val View.tvCoinsCount: TextView get() = findViewById(R.id.tvCoinsCount)
/**
 * ivEntranceEffect is a plain ImageView, so the effect picture is set through ImageView methods.
 */
val View.ivEntranceEffect: ImageView get() = findViewById(R.id.ivEntranceEffect)
val View.tvEntranceEffectName: TextView get() = findViewById(R.id.tvEntranceEffectName)
