/*
 * Gson type token for a single CommentModel, not a list.
 */
package app.livestream.callbacks

import com.zennevan.Model.CommentModel
import com.google.gson.reflect.TypeToken

class CommentListToken2 : TypeToken<CommentModel>()
