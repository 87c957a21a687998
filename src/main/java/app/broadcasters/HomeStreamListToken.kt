/*
 * Gson TypeToken that keeps the generic list type of home stream models for parsing.
 */
package app.broadcasters

import com.zennevan.Model.HomeStreamResponseModel
import com.google.gson.reflect.TypeToken

class HomeStreamListToken : TypeToken<ArrayList<HomeStreamResponseModel?>?>() {
}
