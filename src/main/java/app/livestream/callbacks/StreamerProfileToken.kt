/*
 * Gson type token that captures the nullable StreamerProfileModel type.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.StreamerProfileModel

class StreamerProfileToken : TypeToken<StreamerProfileModel?>()
