/*
 * Holds one viewer's fields, all nullable; created_date is a Long rather than an Int.
 */
package com.zennevan.Model

data class LiveStreamViewersModel(
    var user_id: Int?,
    var username: String?,
    var gender: Int?,
    var follow_status: Int?,
    var thumb_profile_picture: String?,
    var created_date : Long?)
