/*
 * Shows a bottom sheet that lists report reasons for one user and sends the chosen reason to a
 * subclass. onCreate builds a vertical list over the reasons through a ReportReasonAdapter, which
 * keeps track of which row is selected. Tapping Done reads the adapter's selectedPosition and uses
 * it to look up the reason's id and text in the same list. It then calls submitReport and
 * dismisses the sheet. The sheet must be built from a BaseActivity context.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BaseActivity
import app.adapters.ReportReasonAdapter
import com.zennevan.Model.ReportUserReasonsModel
import com.zennevan.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Both constructor values are kept for the sheet's lifetime, and reportedUserId is passed
 * unchanged as targetId to submitReport.
 */
abstract class BaseReportSheet(
    context: Context,
    theme: Int,
    var reasons: ArrayList<ReportUserReasonsModel>,
    var reportedUserId: String
) :
    BottomSheetDialog(context, theme) {

    var reasonAdapter: ReportReasonAdapter? = null
    var activity: BaseActivity? = null
    var layoutManager: LinearLayoutManager? = null

    init {
        // The cast throws ClassCastException if the context is not a BaseActivity, so callers must
        // pass the hosting activity.
        activity = context as BaseActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature must be requested before setContentView, because the window rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setGravity(Gravity.BOTTOM)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_for_livestream_reportreasons)
        // Setting the layout after the content lets the sheet span the full width while its height
        // follows the list.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutManager = LinearLayoutManager(activity)
        layoutManager?.setOrientation(LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // With an empty reasons list no adapter is created, so Done submits nothing.
        if (reasons.size > 0) {
            reasonAdapter = ReportReasonAdapter(activity!!, reasons)
            findViewById<RecyclerView>(R.id.recyclerView).adapter = reasonAdapter
        }

        findViewById<AppCompatTextView>(R.id.done).setOnClickListener {

            // -1 means no reason has been selected yet
            if(reasonAdapter != null && reasonAdapter!!.selectedPosition != -1) {
                // Both lookups index reasons by the adapter's selectedPosition, so the adapter
                // must hold the same list in the same order; for example, selectedPosition 2
                // reports reasons[2].
                val reasonId = reasonAdapter?.let { it ->
                    reasons[it.selectedPosition].reportUserReasonId
                }
                val reasonText = reasonAdapter?.let { it ->
                    reasons[it.selectedPosition].getReasonText()
                }

                submitReport(reportedUserId, reasonId, reasonText)
                dismiss()
            }
        }
    }

    /**
     * This runs only for a valid selection, once per Done tap. reasonId and reasonText are
     * nullable only because they come through safe calls.
     */
    abstract fun submitReport(targetId: String, reasonId: Int?, reasonText: String?)
}
