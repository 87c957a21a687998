/*
 * Dialog that shows a daily login reward's day and coin amount. The claim button passes the day to
 * the subclass's onClaimReward and then closes the dialog, while the close icon only closes it.
 * Both use one listener class, told apart by a numeric type.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.R

abstract class LoginRewardDialog(
    context: Context,
    private var loginDay: String,
    private var coins: String,
) :
    Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_for_claim_login_reward)
        findViewById<AppCompatTextView>(R.id.tvDay).text = "DAY ${loginDay}"
        findViewById<AppCompatTextView>(R.id.tvCoins).text = "Coins ${coins}"
        findViewById<AppCompatButton>(R.id.claim).setOnClickListener(
            LoginRewardClickListener(0, this)
        )
        findViewById<ImageView>(R.id.close).setOnClickListener(
            LoginRewardClickListener(1, this)
        )

    }

    /**
     * Type 0 claims and then dismisses, type 1 only dismisses, and any other value does nothing.
     * As a nested class, it can read the dialog's private loginDay.
     */
    class LoginRewardClickListener(
        private val type: Int,
        private val dialog: LoginRewardDialog,
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (type) {
                0 -> {
                    dialog.onClaimReward(dialog.loginDay)
                    dialog.dismiss()
                }

                1 -> {
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Runs before dismiss and receives the day string exactly as it was passed to the constructor.
     */
    abstract fun onClaimReward(day: String)

}
