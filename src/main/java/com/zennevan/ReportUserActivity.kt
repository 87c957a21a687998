/*
 * Lets the user report another user by picking a reason from a server-supplied list. On creation
 * it reads the target's user_id extra and emits "getReportUserReasons" over the shared
 * socketManager; the reply fills reportReasons and attaches a new ReportReasonsAdapter. Tapping
 * report reads the adapter's selectedPosition, takes the reason id and text at that index and
 * emits "reportUser". That reply shows the server message and closes the screen.
 */
package com.zennevan

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.Model.ReportUserReasonsModel
import app.adapters.ReportReasonsAdapter
import app.callbacks.BaseActivity
import app.util2.TextHelper
import org.json.JSONObject

class ReportUserActivity : BaseActivity() {
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Backing list for the adapter, indexed by selectedPosition when a report is sent.
     */
    var reportReasons: ArrayList<ReportUserReasonsModel> = arrayListOf()
    var reportedUserId: String = ""
    /**
     * Stays null until reasons arrive, which keeps the report button inactive until then.
     */
    var reasonsAdapter: ReportReasonsAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_user)

        findViewById<AppCompatTextView>(R.id.actionbar_title).text = getString(R.string.reportauser)
        findViewById<ImageView>(R.id.back_icon).visibility = View.VISIBLE;
        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener {
            onBackPressed()
        }

        intent?.let {
            // Throws if the user_id extra is missing, because of the non-null assertion.
            reportedUserId = it.getStringExtra("user_id")!!
        }

        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager.setOrientation(1)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        socketManager?.emit(
            "getReportUserReasons",
            "response",
            JSONObject(),
            loading = true,
            ack = false,
            this@ReportUserActivity
        )

        findViewById<AppCompatButton>(R.id.report).setOnClickListener {
            // A selectedPosition of -1 means no row is chosen; in that case, or before reasons
            // load, the tap sends nothing.
            if (reasonsAdapter != null && reasonsAdapter?.selectedPosition != -1) {
                val selectedPosition = reasonsAdapter?.selectedPosition

                // Both values come from the same list entry, so the id and the text sent always
                // match.
                val reportReason = selectedPosition?.let { reportReasons[it].reportUserReasonId }
                val otherReason = selectedPosition?.let { reportReasons[it].reasonText }

                val params = JSONObject()
                params.put("reported_user_id", reportedUserId)
                params.put("report_user_reason_id", reportReason)
                params.put("reason_text", otherReason)

                socketManager?.emit(
                    "reportUser",
                    "response",
                    params,
                    loading = true,
                    ack = false,
                    this@ReportUserActivity
                )


            }
        }
    }

    override fun onMessageReceived(response: String, responseTag: String) {
        // Parses the reply into a JSONObject and routes it by method_name.
        val jsonObj = TextHelper.validateAndParseJson(
            response, "response", responseTag, "responseTag", response, "response", responseTag,
            "responseTag", "response  == ", "Tag", response, "value", "response  == ", response, response
        )

        val code = jsonObj.getInt("code")

        when (jsonObj.getString("method_name")) {
            "getReportUserReasons" -> {

                runOnUiThread {
                    if (code == 1) {
                        if (jsonObj.has("data")) {
                            val reportUserReasonList: ArrayList<ReportUserReasonsModel> = Gson().fromJson(jsonObj.getJSONArray("data").toString(), object : TypeToken<ArrayList<ReportUserReasonsModel>>() {}.type);
                            // An empty or failed list leaves the previous reasons and adapter in
                            // place.
                            if (reportUserReasonList.isNotEmpty()) {
                                reportReasons.clear()
                                reportReasons.addAll(reportUserReasonList)
                                if (reportReasons.size > 0) {
                                    // A new adapter is created on each load, so any earlier
                                    // selection is dropped.
                                    reasonsAdapter = ReportReasonsAdapter(this, reportReasons)
                                    findViewById<RecyclerView>(R.id.recyclerView).adapter = reasonsAdapter
                                }
                            }
                        }
                    }
                }
            }

            "reportUser" -> {
                runOnUiThread {
                    // Runs whatever the code is: the server message is shown and the screen
                    // finishes, even if the report failed.
                    Toast.makeText(
                        this@ReportUserActivity,
                        jsonObj.getString("message"),
                        Toast.LENGTH_SHORT
                    ).show()

                    finish()
                }
            }
        }
    }


}
