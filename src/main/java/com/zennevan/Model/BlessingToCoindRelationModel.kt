/*
 * Immutable data class; its equality and copy cover all three fields.
 */
package com.zennevan.Model

data class BlessingToCoindRelationModel(val blessings:String,
val blessings_to_coins_relation_id:Int,
val total_coins:String) {
}
