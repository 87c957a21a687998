/*
 * Gson type token for a nullable list of user report reasons.
 */
package app.broadcasters

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.ReportUserReasonsModel
import java.util.ArrayList

class ReportUserReasonsListType : TypeToken<ArrayList<ReportUserReasonsModel?>?>()
