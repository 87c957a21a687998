/*
 * Gson binds one home streaming JSON object to this class, and each @SerializedName maps a
 * snake_case key onto a camelCase property. Gson assigns fields by reflection, so the private
 * fields and the one with a private setter are filled as well. Keys missing from the JSON leave
 * their field null. The private string fields are reached through explicit getter and setter
 * pairs, whose setters take only non-null Strings even though the fields stay nullable.
 */
package com.zennevan.Model

import com.google.gson.annotations.SerializedName

class HomeStreamingResponseModel {
    @SerializedName("streaming_id")
    var streamingId: Int? = null

    @SerializedName("user_id")
    var userId: Int? = null

    @SerializedName("streaming_title")
    private var streamingTitle: String? = null

    @SerializedName("streaming_channel_name")
    private var streamingChannelName: String? = null

    @SerializedName("streaming_mode_type")
    var streamingModeType: Int? = null

    @SerializedName("streaming_type")
    var streamingType: Int? = null

    @SerializedName("latitude")
    var latitude: Double? = null

    @SerializedName("longitude")
    var longitude: Double? = null

    @SerializedName("no_of_likes")
    private var noOfLikes: String? = null

    @SerializedName("no_of_viewers")
    var noOfViewers: String? = null
        /**
         * Code outside this class can read the viewer count but cannot assign it, while Gson can
         * still set the field directly.
         */
        private set

    @SerializedName("streaming_date")
    var streamingDate: Int? = null

    @SerializedName("full_name")
    private var fullName: String? = null

    @SerializedName("username")
    private var username: String? = null

    @SerializedName("streaming_picture")
    private var streamingPicture: String? = null

    @SerializedName("profile_picture")
    private var profilePicture: String? = null

    @SerializedName("thumb_profile_picture")
    private var thumbProfilePicture: String? = null

    @SerializedName("user_created_date")
    var userCreatedDate: Int? = null

    @SerializedName("interest_matching_count")
    var interestMatchingCount: Int? = null

    @SerializedName("distance")
    var distance: Double? = null

    /**
     * The getter returns null when the key was absent from the parsed JSON.
     */
    fun getStreamingTitle(): String? = streamingTitle

    /**
     * The parameter is non-null, so this setter can replace a title but cannot clear it back to
     * null.
     */
    fun setStreamingTitle(streamingTitle: String) {
        this.streamingTitle = streamingTitle
    }

    fun getStreamingChannelName(): String? = streamingChannelName

    fun setStreamingChannelName(streamingChannelName: String) {
        this.streamingChannelName = streamingChannelName
    }

    /**
     * The like count is kept as a String, so callers must parse it before doing any arithmetic.
     */
    fun getNoOfLikes(): String? = noOfLikes

    fun setNoOfLikes(noOfLikes: String) {
        this.noOfLikes = noOfLikes
    }

    fun getFullName(): String? = fullName

    fun setFullName(fullName: String) {
        this.fullName = fullName
    }

    fun getUsername(): String? = username

    fun setUsername(username: String) {
        this.username = username
    }

    fun getStreamingPicture(): String? = streamingPicture

    fun setStreamingPicture(streamingPicture: String) {
        this.streamingPicture = streamingPicture
    }

    fun getProfilePicture(): String? = profilePicture

    fun setProfilePicture(profilePicture: String) {
        this.profilePicture = profilePicture
    }

    fun getThumbProfilePicture(): String? = thumbProfilePicture

    fun setThumbProfilePicture(thumbProfilePicture: String) {
        this.thumbProfilePicture = thumbProfilePicture
    }
}
