/*
 * Gson type token for reading one streamer profile.
 */
package app.broadcasters

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.StreamerProfileModel

class StreamerProfileListType : TypeToken<StreamerProfileModel>()
