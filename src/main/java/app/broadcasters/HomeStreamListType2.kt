/*
 * Gson type token for a nullable list of home stream entries.
 */
package app.broadcasters

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.HomeStreamResponseModel
import java.util.ArrayList

class HomeStreamListType2 : TypeToken<ArrayList<HomeStreamResponseModel?>?>()
