/*
 * Shows a bottom sheet of bank entries and writes the chosen one into a cash-out screen. onCreate
 * builds a vertical list backed by a BankAccountAdapter, which reports clicks back to this sheet
 * as its RecyclerItemListener. A data click on a BankDetailResponse copies its code and name into
 * the owning CashOutRequestActivity, fills that screen's bank field and dismisses the sheet. The
 * click handling works only when the concrete instance is a CashOutRequestAdapter.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BaseActivity
import app.callbacks.CashOutRequestAdapter
import app.adapters.BankAccountAdapter
import app.callbacks.listeners.RecyclerItemListener
import com.zennevan.CashOutRequestActivity
import com.zennevan.Model.BankDetailResponse
import com.zennevan.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Passing 0 as the theme lets BottomSheetDialog fall back to the context's default bottom sheet
 * theme.
 */
abstract class RequestListBaseAdapter(
    context: BaseActivity,
    var banks: ArrayList<BankDetailResponse>
) :
    BottomSheetDialog(context, 0), RecyclerItemListener {

    var bankAdapter: BankAccountAdapter? = null
    var activity: BaseActivity? = null
    var layoutManager: LinearLayoutManager? = null

    init {
        activity = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_bank_account_nigeria)
        // The layout is applied after setContentView so the sheet fills the width and wraps its
        // content height.
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutManager = LinearLayoutManager(activity)
        layoutManager?.setOrientation(LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // With an empty list no adapter is attached, so the list stays blank and no click can
        // reach onItemDataClick.
        if (banks.size > 0) {
            bankAdapter =
                BankAccountAdapter(activity!!, banks, this)
            findViewById<RecyclerView>(R.id.recyclerView).adapter =
                bankAdapter
        }
    }

    override fun onItemDataClick(v: View, position: Int, `object`: Any) {
        // Objects of any other type fall through the when, are ignored, and leave the sheet open.
        when (`object`) {
            is BankDetailResponse -> {
                val bankDetailResponse: BankDetailResponse = `object`
                val bankCode: String =
                    bankDetailResponse.code.toString()
                val bankName: String =
                    bankDetailResponse.name.toString()
                // Writes the chosen bank back into the cash-out screen that owns this sheet
                val cashOutActivity: CashOutRequestActivity =
                    (this as CashOutRequestAdapter).cashOutActivity
                // Only a CashOutRequestAdapter can handle this click; any other subclass fails the cast
                // above.
                cashOutActivity.bankCode = bankCode
                cashOutActivity.bankName = bankName
                // The field shows the name followed by the code in parentheses; for example, name
                // "Alpha Bank" with code "044" shows as "Alpha Bank (044)".
                cashOutActivity.findViewById<AppCompatEditText>(R.id.bankCodeNigeria).setText(
                    "$bankName ($bankCode)"
                )

                // The sheet closes only after the activity's fields and text have been updated.
                this@RequestListBaseAdapter.dismiss()
            }
        }
    }

    /**
     * Plain item clicks (no data) are deliberately ignored.
     */
    override fun onItemClick(v: View, position: Int) {
    }
}
