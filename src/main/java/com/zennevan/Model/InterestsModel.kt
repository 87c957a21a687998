/*
 * Holds one interest's nullable fields plus a selection flag (default false) and a row type
 * (default 0).
 */
package com.zennevan.Model

data class InterestsModel(
    var interest_id: Int?,
    var interest_name : String?,
    var interest_image : String?,
    var interest_icon : String?,
    var is_active : String?,
    var is_selected : Boolean = false,
    var rowType: Int = 0
)
