/*
 * Gson type token for reading a JSON array as a list of users who can receive gifts.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.SendGiftUserListModel

class SendGiftUserListToken : TypeToken<List<SendGiftUserListModel>>()
