/*
 * Maps one leaderboard JSON entry to properties through Gson's SerializedName keys; the two
 * picture fields are typed Any, so they accept any JSON type.
 */
package com.zennevan.Model

import com.google.gson.annotations.SerializedName

class LeaderBoardModel {
    @SerializedName("follow_status")
    var followStatus: Int? = null

    @SerializedName("gender")
    var gender: Int? = null

    @SerializedName("profile_picture")
    lateinit var profilePicture: Any

    /**
     * A lateinit property left unset when the streaming_count key is missing throws when read.
     */
    @SerializedName("streaming_count")
    lateinit var streamingCount: String

    @SerializedName("thumb_profile_picture")
    lateinit var thumbProfilePicture: Any

    @SerializedName("user_id")
    var userId: Int? = null

    @SerializedName("username")
    lateinit var username: String

}
