package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LiveStreamViewersModel

/**
 * Keeps the nullable ArrayList element type for Gson despite erasure.
 */
class ViewersListTypeToken : TypeToken<ArrayList<LiveStreamViewersModel?>?>()
