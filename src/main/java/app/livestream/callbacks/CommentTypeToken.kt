/*
 * Gives Gson the nullable CommentModel type for parsing comment JSON payloads.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.CommentModel

class CommentTypeToken : TypeToken<CommentModel?>()
