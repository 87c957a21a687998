/*
 * Gson TypeToken for a nullable StreamingDataUserModel parsed from JSON.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.StreamingDataUserModel

class StreamingDataUserType : TypeToken<StreamingDataUserModel?>()
