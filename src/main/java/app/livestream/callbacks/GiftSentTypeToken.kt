/*
 * Supplies the GiftSentDataModel type so Gson can deserialize gift-sent JSON into it.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.GiftSentDataModel

class GiftSentTypeToken : TypeToken<GiftSentDataModel>()
