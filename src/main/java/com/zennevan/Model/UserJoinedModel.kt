/*
 * Carries a user's comment and viewed flag; omitted entrance-effect, gender and thumbnail
 * arguments default to 0 or empty.
 */
package com.zennevan.Model

data class UserJoinedModel(
    var user_id: Int?,
    var username: String?,
    var comment: String?,
    var isViewed: Boolean,
    var is_entrance_effect_available: Int = 0,
    var gender:String="",
    var thumb_profile_picture:String="",
    var entrance_effect_id:Int=0
)
