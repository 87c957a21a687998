/*
 * Holds one user's profile as read from JSON, with each property filled from the key named in its
 * SerializedName annotation. Nullable properties stay null when their key is absent. A lateinit
 * property left unset, or set to null, throws UninitializedPropertyAccessException when read.
 * Interests arrive as a nested list of UserInterest objects.
 */
package com.zennevan.Model

import com.google.gson.annotations.SerializedName

class FullUserDetailModel {
    @SerializedName("user_id")
    var userId: Int? = null

    @SerializedName("username")
    lateinit var username: String

    @SerializedName("full_name")
    lateinit var fullName: String

    @SerializedName("profile_picture")
    lateinit var profilePicture: String

    @SerializedName("qr_code")
    lateinit var qrCode: String

    @SerializedName("thumb_profile_picture")
    lateinit var thumbProfilePicture: String

    @SerializedName("description")
    var description: String? = null

    @SerializedName("fans")
    lateinit var fans: String

    @SerializedName("followings")
    lateinit var followings: String

    /**
     * Typed Any?, so this and the other Any? fields hold whatever JSON value the parser produces,
     * and callers must check the type before using it.
     */
    @SerializedName("phone_number")
    var phoneNumber: Any? = null

    @SerializedName("country_code")
    var countryCode: Any? = null

    @SerializedName("facebook_account_name")
    var facebookAccountName: Any? = null

    /**
     * The key keeps the spelling "acoount"; it must match the incoming JSON exactly.
     */
    @SerializedName("twitter_acoount_name")
    var twitterAcoountName: Any? = null

    @SerializedName("instagram_acoount_name")
    var instagramAcoountName: Any? = null

    @SerializedName("is_active")
    var isActive: Int? = null

    @SerializedName("userInterests")
    lateinit var userInterests: List<UserInterest>

    @SerializedName("follow_status")
    var followStatus: Int? = null

    @SerializedName("total_blessings")
    lateinit var totalBlessings: String

    @SerializedName("total_coins")
    lateinit var totalCoins: String

    @SerializedName("live_streaming_notification_status")
    var liveStreamingNotificationStatus: Int? = null

    @SerializedName("level")
    var level: Int? = null


    /**
     * Declared inner, so each instance refers to an enclosing FullUserDetailModel.
     */
    inner class UserInterest {
        @SerializedName("interest_id")
        var interestId: Int? = null

        @SerializedName("interest_name")
        var interestName: String? = null

    }
}
