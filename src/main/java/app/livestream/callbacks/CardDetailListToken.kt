package app.livestream.callbacks

import com.zennevan.Model.CardDetailResponse
import e.g.d.c0.a_2

/**
 * Subclassing fixes ArrayList<CardDetailResponse>? as the declared type argument of this class's
 * supertype.
 */
class CardDetailListToken : a_2<ArrayList<CardDetailResponse>?>()
