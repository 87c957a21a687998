/*
 * Gives Gson the generic list type used to parse homeScreen streams.
 */
package app.broadcasters

import com.zennevan.Model.HomeStreamResponseModel
import com.google.gson.reflect.TypeToken

class StreamListTypeToken : TypeToken<ArrayList<HomeStreamResponseModel>>()
