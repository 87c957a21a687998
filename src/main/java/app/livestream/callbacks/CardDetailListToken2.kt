/*
 * Gson type token for reading a JSON array as a list of card details.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.CardDetailResponse

class CardDetailListToken2 : TypeToken<ArrayList<CardDetailResponse>>()
