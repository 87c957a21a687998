/*
 * Gson type token for a nullable list of CardDetailResponse entries.
 */
package app.livestream.callbacks

import com.zennevan.Model.CardDetailResponse
import com.google.gson.reflect.TypeToken

class CardDetailListToken : TypeToken<ArrayList<CardDetailResponse>?>()
