package app.livestream.callbacks

import com.zennevan.Model.CommentModel
import e.g.d.c0.a_2

/**
 * The type argument is a single CommentModel, not a list.
 */
class CommentListToken2 : a_2<CommentModel>()
