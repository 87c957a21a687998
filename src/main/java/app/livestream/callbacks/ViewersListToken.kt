/*
 * Gson type token for an ArrayList of nullable LiveStreamViewersModel, so the element type
 * survives erasure.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LiveStreamViewersModel

class ViewersListToken : TypeToken<ArrayList<LiveStreamViewersModel?>?>()
