package app.livestream.callbacks

import com.zennevan.Model.LiveStreamViewersModel
import e.g.d.c0.a_2

/**
 * Subclassing fixes ArrayList<LiveStreamViewersModel?>? as the declared type argument of this
 * class's supertype.
 */
class LiveViewersListToken : a_2<ArrayList<LiveStreamViewersModel?>?>()
