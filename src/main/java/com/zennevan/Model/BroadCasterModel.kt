/*
 * Every broadcaster field is optional and mutable; gender defaults to 0 rather than null.
 */
package com.zennevan.Model

data class BroadCasterModel(
    var userId: Int? = null,
    var streamer_id: Int? = null,
    var username: String? = null,
    var gender: Int? = 0,
    var role: Int? = null,
    var is_mic_on: Int? = null,
    var thumb_profile_picture: Any? = null,
    var profile_picture: Any? = null
)
