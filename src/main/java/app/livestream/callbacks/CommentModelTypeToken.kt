/*
 * Gson type token that captures CommentModel for deserializing a single comment.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.CommentModel

class CommentModelTypeToken : TypeToken<CommentModel> ()
