package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LiveStreamViewersModel

/**
 * Keeps the ArrayList element type, which erasure would hide from Gson.
 */
class ViewersTypeToken : TypeToken<ArrayList<LiveStreamViewersModel>?>()
