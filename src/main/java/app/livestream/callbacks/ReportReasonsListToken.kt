package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.ReportReasonsModel

/**
 * Keeps the full list type so Gson can parse report reasons.
 */
class ReportReasonsListToken :
    TypeToken<ArrayList<ReportReasonsModel>>()
