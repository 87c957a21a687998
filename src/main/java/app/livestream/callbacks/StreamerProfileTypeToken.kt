package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.StreamerProfileModel

/**
 * Gives Gson the nullable StreamerProfileModel type.
 */
class StreamerProfileTypeToken : TypeToken<StreamerProfileModel?>()
