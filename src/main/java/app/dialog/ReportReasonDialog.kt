/*
 * Bottom-sheet dialog that lists report reasons in a vertical RecyclerView. When Done is tapped
 * with a reason chosen, it passes that reason's id and text to the subclass's onReasonSelected and
 * then closes. The context it is built with must be a BaseActivity.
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
import app.adapters.ReportReasonAdapter
import app.callbacks.BaseActivity
import com.zennevan.Model.ReportReasonsModel
import com.zennevan.R

abstract class ReportReasonDialog(context: Context, theme: Int, list: ArrayList<ReportReasonsModel>, isAudio: Int, channelName: String) :
    com.google.android.material.bottomsheet.BottomSheetDialog(context, theme) {
    var activity: BaseActivity
    private var reasons: ArrayList<ReportReasonsModel> = list
    private var reasonAdapter: ReportReasonAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    init {
        // A context that is not a BaseActivity makes this cast throw ClassCastException while the
        // dialog is being constructed.
        activity = context as BaseActivity
    }

    abstract fun onReasonSelected(reasonId: Int?, reasonText: String?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setGravity(Gravity.BOTTOM)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_for_livestream_reportreasons)

        // Set after the content so the sheet spans the full width and is only as tall as its rows.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        layoutManager = LinearLayoutManager(activity)
        layoutManager!!.setOrientation(RecyclerView.VERTICAL)

        findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = layoutManager
        // With an empty list, no adapter is created and reasonAdapter stays null, so the Done
        // check below never passes.
        if (reasons.size > 0) {
            reasonAdapter = ReportReasonAdapter(activity, reasons)
            findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = reasonAdapter
        }

        findViewById<AppCompatTextView>(R.id.done)!!.setOnClickListener {
            // Nothing is reported unless a reason list is shown and a reason is picked.
            if (reasonAdapter != null && reasonAdapter?.selectedPosition != -1) {
                val selectedPosition = reasonAdapter?.selectedPosition
                // The adapter was built over this same reasons list, so a selected index of 2
                // reads both the id and the text from reasons[2].
                val selectedReasonId = selectedPosition?.let { reasons[it].reportLiveStreamingReasonId }
                val selectedReason = selectedPosition?.let { reasons[it].getReasonText() }
                onReasonSelected(selectedReasonId, selectedReason)
                this@ReportReasonDialog.dismiss()
            }
        }
    }
}
