/*
 * Gson fills a bank account's fields from the snake_case JSON keys named in the annotations; a
 * missing key leaves its field null.
 */
package com.zennevan.Model

import com.google.gson.annotations.SerializedName

class AccountDetailResponse {
    @SerializedName("user_bank_details_id")
    var userBankDetailsId: Int? = null

    @SerializedName("account_number")
    var accountNumber: String? = null

    @SerializedName("bank_code")
    var bankCode: String? = null

    @SerializedName("bank_name")
    var bankName: String? = null
}
