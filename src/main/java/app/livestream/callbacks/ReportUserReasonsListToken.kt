package app.livestream.callbacks

import com.zennevan.Model.ReportUserReasonsModel
import e.g.d.c0.a_2

/**
 * Subclassing fixes ArrayList<ReportUserReasonsModel?>? as the declared type argument of this
 * class's supertype.
 */
class ReportUserReasonsListToken : a_2<ArrayList<ReportUserReasonsModel?>?>()
