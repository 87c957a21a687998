/*
 * Holds one join request's non-null fields; gender defaults to 0 when it is not passed.
 */
package com.zennevan.Model

data class JoinRequestModel(
    val created_date: Int,
    val streaming_requests_id: Int,
    val thumb_profile_picture: String,
    val user_id: Int,
    val username: String,
    val gender: Int = 0
)
