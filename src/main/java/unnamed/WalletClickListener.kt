/*
 * Maps a click to launching one screen from the wallet fragment, the screen picked by the action
 * number given at construction; the fragment's activity serves as the Intent's context.
 */
package unnamed

import android.content.Intent
import android.view.View
import app.broadcasters.WalletCoinsFragment
import com.zennevan.CoinsHistoryActivity
import com.zennevan.EntranceEffectActivity
import com.zennevan.GiftHistoryActivity

/**
 * The coins wallet's buttons: action 0 opens the coins history, 1 the gift history, 2 the
 * entrance effects.
 */
class WalletClickListener(private val action: Int, private val fragment: WalletCoinsFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Actions other than 0, 1 or 2 do nothing, and the clicked view is never read.
        when (action) {
            0 -> fragment.startActivity(Intent(fragment.activity, CoinsHistoryActivity::class.java))
            1 -> fragment.startActivity(Intent(fragment.activity, GiftHistoryActivity::class.java))
            2 -> fragment.startActivity(Intent(fragment.activity, EntranceEffectActivity::class.java))
        }
    }
}
