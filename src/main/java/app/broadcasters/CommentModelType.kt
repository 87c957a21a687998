/*
 * Gson type token for reading a single comment model.
 */
package app.broadcasters

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.CommentModel

class CommentModelType : TypeToken<CommentModel>()
