/*
 * Mutable gift entry in which every constructor field has a default, so it can be built with no
 * arguments.
 */
package com.zennevan.Model

data class GiftModel(
    var gift_id: String = "0",
    var gift_name: String = "",
    var gift_quantity: String = "0",
    var gift_price: String = "0",
    var gift_resource: Int = 0,
    var gift_resource_big: Int = 0,
    var isSelected: Boolean = false
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var lastCount: Int = 0
}
