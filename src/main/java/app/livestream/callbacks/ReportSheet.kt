package app.livestream.callbacks

import android.content.Context
import app.dialog.BaseReportSheet
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import java.util.ArrayList

/**
 * Sends each report to LiveVideoStreamActivity.sendReport with the same user id, position and
 * type.
 */
class ReportSheet(
	private val activity: LiveVideoStreamActivity,
	itemTitle: String?,
	context: Context?,
	theme: Int,
	itemList: ArrayList<String?>?,
	reportedUserId: String?
) : BaseReportSheet(context, theme, itemList, reportedUserId) {
	override fun onReport(reportedUserId: String, itemPosition: Int?, type: String?) {
		LiveVideoStreamActivity.sendReport(activity, reportedUserId, itemPosition, type)
	}
}
