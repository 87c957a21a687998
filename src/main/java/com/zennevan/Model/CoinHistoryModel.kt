/*
 * Immutable coin purchase record where coin counts are strings and the purchase value is a Float.
 */
package com.zennevan.Model

data class CoinHistoryModel(

    val coins_purchase_history_id: Int,
    val created_date: Long,
    val extra_coins: String,
    val main_coins: String,
    val purchase_value: Float,
    val total_coins: String,
    val type: Int,
    val location: Int

)
