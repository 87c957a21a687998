/*
 * Report bottom sheet whose submission passes the reported user id, the chosen item position and
 * the type to LiveVideoStreamActivity.sendReport for the given stream activity.
 */
package app.livestream.callbacks

import android.content.Context
import app.dialog.BaseReportSheet
import com.zennevan.Model.ReportUserReasonsModel
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import java.util.ArrayList

class ReportSheet(
	private val streamActivity: LiveVideoStreamActivity,
	itemTitle: String,
	context: Context,
	theme: Int,
	itemList: ArrayList<ReportUserReasonsModel>,
	reportedUserId: String
) : BaseReportSheet(context, theme, itemList, reportedUserId) {
	override fun submitReport(reportedUserId: String, itemPosition: Int?, type: String?) {
		LiveVideoStreamActivity.sendReport(streamActivity, reportedUserId, itemPosition, type)
	}
}
