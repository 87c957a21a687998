/*
 * Gson type token for a nullable list of nullable card details.
 */
package app.broadcasters

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.CardDetailResponse
import java.util.ArrayList

class CardDetailListType : TypeToken<ArrayList<CardDetailResponse?>?>()
