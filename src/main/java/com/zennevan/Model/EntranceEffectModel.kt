/*
 * Data holder for one entrance effect; every field has a zero or empty default, so it can be built
 * without arguments.
 */
package com.zennevan.Model

data class EntranceEffectModel(var entrance_effect_id: Int = 0
                               ,var entrance_effect_name: String = ""
                               ,var entrance_effect_price: Int = 0
                               ,var entrance_effect_expiry_date: String = ""
                               ,var total_coins: Int = 0)
