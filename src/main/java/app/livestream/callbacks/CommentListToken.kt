/*
 * Gson type token that captures the nullable CommentModel type.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.CommentModel

class CommentListToken : TypeToken<CommentModel?>()
