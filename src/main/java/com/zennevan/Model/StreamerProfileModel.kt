/*
 * Holds a streamer's profile: identity, pictures, QR code, and fan, following and follow-status
 * values kept as nullable strings.
 */
package com.zennevan.Model

data class StreamerProfileModel(
    var user_id: Int?,
    var full_name: String?,
    var username: String?,
    var gender: Int?,
    var profile_picture: String?,
    var thumb_profile_picture: String?,
    var qr_code: String?,
    var fans: String?,
    var followings: String?,
    var follow_status: String?
)
