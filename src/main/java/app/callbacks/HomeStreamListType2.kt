/*
 * Gson TypeToken that keeps the generic type ArrayList<HomeStreamResponseModel> for
 * deserialization.
 */
package app.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.HomeStreamResponseModel
import java.util.ArrayList

class HomeStreamListType2 : TypeToken<ArrayList<HomeStreamResponseModel>>()
