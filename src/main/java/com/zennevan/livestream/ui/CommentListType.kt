/*
 * Gson type token for reading a single CommentModel, which may be null.
 */
package com.zennevan.livestream.ui

import com.zennevan.Model.CommentModel
import com.google.gson.reflect.TypeToken

class CommentListType : TypeToken<CommentModel?>()
