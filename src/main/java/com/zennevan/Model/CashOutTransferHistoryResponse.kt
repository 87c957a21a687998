/*
 * Holds one cash-out transfer row that Gson fills from JSON. Each field binds to the snake_case
 * key in its @SerializedName and stays null when that key is absent.
 */
package com.zennevan.Model

import com.google.gson.annotations.SerializedName

class CashOutTransferHistoryResponse {
    @SerializedName("cashout_transfer_history_id")
    var cashoutTransferHistoryId: Int? = null

    @SerializedName("money")
    var money: String? = null

    @SerializedName("admin_commission")
    var adminCommission: String? = null

    @SerializedName("received_money")
    var receivedMoney: String? = null

    @SerializedName("cashout_mode")
    var cashoutMode: Int? = null

    @SerializedName("location")
    var location: Int? = null

    @SerializedName("status")
    var status: Int? = null

    @SerializedName("currency")
    var currency: Int? = null

    @SerializedName("created_date")
    var createdDate: Int? = null

    var rowType = 0
    fun getRowtype(): Int {
        return rowType
    }

    fun setRowtype(rowtype: Int) {
        rowType = rowtype
    }
}
