/*
 * Shows a bottom sheet for choosing a payment method. onCreate optionally turns off background
 * dimming, lays the sheet out full width, and gives each of three views a PaymentClickListener
 * with its action code. A tap dismisses the sheet. A tap on card or Google Play then reports a
 * code string to the subclass's onPaymentMethodSelected: "1" for card, "2" for Google Play. The
 * close button reports nothing.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zennevan.R
import kotlinx.android.synthetic.main.dialog_for_select_payment_method.*

abstract class PaymentMethodSheet(context: Context,themeResId: Int,var dimmed:Boolean):BottomSheetDialog(context,themeResId) {
    // Receives only "1" or "2", and only after dismiss has already been called.
    abstract fun onPaymentMethodSelected(mehod:String)

    // 0: card, 1: close, 2: Google Play
    class PaymentClickListener(val action: Int,val owner: Any):View.OnClickListener{
        override fun onClick(v: View?) {

            when(action){
                0->
                (owner as PaymentMethodSheet).apply {
                    dismiss()
                    onPaymentMethodSelected("1")
                }
                1->{
                    (owner as PaymentMethodSheet).apply {
                        dismiss()
                    }
                }
                2->{
                    (owner as PaymentMethodSheet).apply {
                        dismiss()
                        onPaymentMethodSelected("2")
                    }
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        with(window){
            this?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        with(window){
            // When dimmed is false, the dim flag stays on but with amount 0, so the screen behind
            // is not darkened. When it is true, the window's dim settings are left as they are.
            if(!dimmed){
                this?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                this?.setDimAmount(0f)
            }
        }
        setContentView(R.layout.dialog_for_select_payment_method)
        // Width and height are set after setContentView, so the sheet spans the screen width and
        // wraps its content height.
        with(window!!){
            setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT)
        }

        payCard.setOnClickListener(PaymentClickListener(0,this))
        ivClose.setOnClickListener(PaymentClickListener(1,this))
        payGoogleplay.setOnClickListener(PaymentClickListener(2,this))
    }
}
