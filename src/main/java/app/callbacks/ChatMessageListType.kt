/*
 * Gson type token for deserializing a JSON array into List<ChatMessage>.
 */
package app.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.ChatMessage

class ChatMessageListType : TypeToken<List<ChatMessage>>()
