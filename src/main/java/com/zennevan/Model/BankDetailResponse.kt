/*
 * Holds one bank entry as parsed by Gson. Each field is filled from the JSON key named in its
 * annotation and stays null when that key is absent.
 */
package com.zennevan.Model

import com.google.gson.annotations.SerializedName

class BankDetailResponse {
    @SerializedName("code")
    var code: String? = null

    /**
     * Typed Any, so Gson keeps whatever JSON type arrives here, such as a boolean, number or
     * string.
     */
    @SerializedName("is_deleted")
    var isDeleted: Any? = null

    @SerializedName("country")
    var country: String? = null

    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @SerializedName("active")
    var active: Boolean? = null

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("pay_with_bank")
    var payWithBank: Boolean? = null

    @SerializedName("gateway")
    var gateway: String? = null

    @SerializedName("slug")
    var slug: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("currency")
    var currency: String? = null

    @SerializedName("longcode")
    var longcode: String? = null
}
