/*
 * Gson type token that captures ArrayList<CardDetailResponse> for deserializing card lists.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.CardDetailResponse

class CardDetailListTypeToken : TypeToken<ArrayList<CardDetailResponse>> ()
