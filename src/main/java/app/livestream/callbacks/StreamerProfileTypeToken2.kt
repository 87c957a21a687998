/*
 * Gson type token that captures the nullable StreamerProfileModel type for deserialization.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.StreamerProfileModel

class StreamerProfileTypeToken2 :
    TypeToken<StreamerProfileModel?>()
