/*
 * Gson type token for a list of nullable LiveStreamViewersModel entries.
 */
package app.livestream.callbacks

import com.zennevan.Model.LiveStreamViewersModel
import com.google.gson.reflect.TypeToken

class LiveViewersListToken : TypeToken<ArrayList<LiveStreamViewersModel?>?>()
