/*
 * Gives Gson the full generic type of a ReportUserReasonsModel list.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.ReportUserReasonsModel

class ReportUserReasonsListType : TypeToken<ArrayList<ReportUserReasonsModel>>()
