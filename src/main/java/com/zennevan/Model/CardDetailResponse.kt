/*
 * Card summary filled by Gson; each field stays null when its key is absent.
 */
package com.zennevan.Model

import com.google.gson.annotations.SerializedName

class CardDetailResponse {
    @SerializedName("exp_month")
    var expMonth: Int? = null

    /**
     * An Int, so a card_number beyond the Int range fails to parse.
     */
    @SerializedName("card_number")
    var cardNumber: Int? = null

    @SerializedName("card_type")
    var cardType: String? = null

    @SerializedName("exp_year")
    var expYear: Int? = null

    @SerializedName("user_card_details_id")
    var userCardDetailsId: Int? = null
}
