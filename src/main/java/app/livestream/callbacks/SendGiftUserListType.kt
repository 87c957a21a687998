/*
 * Gson TypeToken for a nullable list of nullable SendGiftUserListModel entries.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.SendGiftUserListModel

class SendGiftUserListType : TypeToken<List<SendGiftUserListModel?>?>()
