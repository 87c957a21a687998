/*
 * Maps the login JSON to properties through Gson's SerializedName keys, mixing lateinit non-null
 * Strings, nullable values and two Any? fields whose JSON type is left open.
 */
package com.zennevan.Model

import com.google.gson.annotations.SerializedName

class LoginResponse {
    /**
     * Gson sets backing fields directly, so a lateinit property whose key is missing throws
     * UninitializedPropertyAccessException on read, and a JSON null can slip into a non-null type.
     */
    @SerializedName("auth_token")
    lateinit var authToken: String

    @SerializedName("birthdate")
    lateinit var birthdate: String

    @SerializedName("country_code")
    lateinit var countryCode: String

    @SerializedName("description")
    lateinit var description: String

    @SerializedName("email")
    var email: String? = null

    @SerializedName("first_name")
    var firstName: String? = null

    @SerializedName("full_name")
    lateinit var fullName: String

    @SerializedName("gender")
    var gender: Int? = null

    @SerializedName("is_active")
    var isActive: Int? = null

    @SerializedName("last_name")
    var lastName: String? = null

    @SerializedName("level")
    var level: Int? = null

    @SerializedName("phone_number")
    var phoneNumber: String? = null

    @SerializedName("profile_picture")
    lateinit var profilePicture: String

    @SerializedName("qr_code")
    lateinit var qrCode: String

    @SerializedName("set_interests")
    var setInterests: Int? = null

    @SerializedName("sign_up_country_code")
    var signUpCountryCode: String? = null

    /**
     * Typed Any?, so Gson stores whatever JSON value arrives here, such as a String, a Double or a
     * map.
     */
    @SerializedName("sign_up_email")
    var signUpEmail: Any? = null

    @SerializedName("sign_up_phone_number")
    var signUpPhoneNumber: String? = null

    @SerializedName("sign_up_social_media_account_name")
    var signUpSocialMediaAccountName: Any? = null

    @SerializedName("sign_up_with")
    var signUpWith: Int? = null

    @SerializedName("thumb_profile_picture")
    lateinit var thumbProfilePicture: String

    @SerializedName("total_blessings")
    lateinit var totalBlessings: String

    @SerializedName("total_coins")
    lateinit var totalCoins: String

    @SerializedName("user_id")
    var userId: Int? = null

    @SerializedName("username")
    lateinit var username: String

    /**
     * Gson calls the no-arg constructor, so the empty string stays when the key is absent, but a
     * JSON null overwrites it.
     */
    @SerializedName("fans")
    var fans: String? = ""

    @SerializedName("followings")
    var followings: String? = ""

}
