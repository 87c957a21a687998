/*
 * Does UI-thread work for EntranceEffectActivity, chosen by mode. Modes 0, 1 and 3 toast the
 * payload as a message, and mode 2 applies a purchased EntranceEffectModel to the activity's
 * effects and balance, then posts a list refresh.
 */
package com.zennevan

import android.widget.TextView
import android.widget.Toast
import com.zennevan.Model.EntranceEffectModel
import app.callbacks.EntranceListUpdater

internal class ResultRunnable(private val mode: Int, private val activity: EntranceEffectActivity, private val payload: Any?) : Runnable {

    override fun run() {
        when (mode) {
            0 -> Toast.makeText(activity, payload as String?, Toast.LENGTH_SHORT).show()
            1 -> Toast.makeText(activity, payload as String?, Toast.LENGTH_SHORT).show()
            2 -> {
                // A null model does nothing. Example: with A dated and B empty, buying B clears
                // A's date, copies the returned date onto B and shows total_coins as the balance.
                // Only the first dated entry is cleared.
                val model = payload as EntranceEffectModel?
                if (model != null) {
                    // Clears the previously active effect, then applies the expiry of the purchased one
                    activity.effects.firstOrNull { it.entrance_effect_expiry_date != "" }?.entrance_effect_expiry_date = ""
                    val activatedEffect = activity.effects.firstOrNull { it.entrance_effect_id == model.entrance_effect_id }
                    activatedEffect?.entrance_effect_expiry_date = model.entrance_effect_expiry_date
                    val tvBalance = activity.findViewById<TextView>(R.id.tvBlessingBalance)
                    val myBlessings = model.total_coins.toString()
                    tvBalance.text = myBlessings
                    activity.runOnUiThread(EntranceListUpdater(activity))
                }
            }
            3 -> Toast.makeText(activity, payload as String?, Toast.LENGTH_SHORT).show()
        }
    }
}
