/*
 * Gson type token for reading a JSON array as a list of live stream viewers.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LiveStreamViewersModel

class LiveStreamViewersToken :
    TypeToken<ArrayList<LiveStreamViewersModel>>()
