/*
 * Gson type token letting JSON arrays parse into ArrayList<ReportReasonsModel>.
 */
package app.livestream.callbacks

import com.zennevan.Model.ReportReasonsModel

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class ReportReasonsListType : TypeToken<ArrayList<ReportReasonsModel>>()
