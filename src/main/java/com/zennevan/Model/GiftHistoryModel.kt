/*
 * Immutable per-stream record; created_date is numeric, while total_blessings stays a string.
 */
package com.zennevan.Model

data class GiftHistoryModel(
        val created_date : Long,
        val streaming_id : Int,
        val streaming_title : String,
        val total_blessings : String
)
