/*
 * Immutable record of user fields, a streamer_id and Gift items; only thumb_profile_picture is
 * nullable.
 */
package com.zennevan.Model

data class GiftSentDataModel(
        val gender: Int,

        val gifts: ArrayList<Gift>,

        val streamer_id: String,

        val thumb_profile_picture: String? = null,

        val user_id: Int,

        val username: String
)
