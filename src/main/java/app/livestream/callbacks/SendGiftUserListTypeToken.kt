package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.SendGiftUserListModel

/**
 * Keeps the List element type, which erasure would hide from Gson.
 */
class SendGiftUserListTypeToken : TypeToken<List<SendGiftUserListModel>>()
