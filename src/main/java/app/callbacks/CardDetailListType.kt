/*
 * Gson type token for deserializing a JSON array into ArrayList<CardDetailResponse>.
 */
package app.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.CardDetailResponse

class CardDetailListType : TypeToken<ArrayList<CardDetailResponse>>()
