/*
 * Gson type token for deserializing a JSON array into ArrayList<HomeStreamResponseModel>.
 */
package app.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.HomeStreamResponseModel

class HomeStreamListType : TypeToken<ArrayList<HomeStreamResponseModel>>()
