/*
 * Immutable gift record; id, price and quantity are strings, and equality compares all four
 * fields.
 */
package com.zennevan.Model

data class Gift(
        val gift_id : String,
        val gift_name : String,
        val gift_price : String,
        val gift_quantity : String
)
