/*
 * Gson type token for deserializing a single StreamingDataUserModel object.
 */
package app.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.StreamingDataUserModel

class StreamingDataUserType :TypeToken<StreamingDataUserModel>()
