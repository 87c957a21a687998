/*
 * Gson type token for a list of nullable ReportUserReasonsModel entries.
 */
package app.livestream.callbacks

import com.zennevan.Model.ReportUserReasonsModel
import com.google.gson.reflect.TypeToken

class ReportUserReasonsListToken : TypeToken<ArrayList<ReportUserReasonsModel?>?>()
