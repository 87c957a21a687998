/*
 * Holds a user profile deserialized by Gson, with counters such as fans, followings, total_coins
 * and total_blessings kept as String. Most fields pair a public @JvmField with getX/setX methods,
 * and the rest are plain Kotlin properties. The explicit setters accept only non-null values, so
 * once Gson leaves a field null a setter can fill it, but only direct field assignment can set it
 * back to null.
 */
package com.zennevan.Model

import com.google.gson.annotations.SerializedName

/**
 * Filled by Gson; any field missing from the JSON stays null. @JvmField fields keep explicit
 * accessors; the field itself has no generated getter, so the names don't clash.
 */
class ProfileModel {

    @SerializedName("birthdate")
    @JvmField var birthdate: String? = null

    fun getBirthdate(): String? {
        return birthdate
    }

    fun setBirthdate(birthdate: String) {
        this.birthdate = birthdate
    }

    @SerializedName("country_code")
    @JvmField var countryCode: Any? = null

    fun getCountryCode(): Any? {
        return countryCode
    }

    fun setCountryCode(countryCode: Any) {
        this.countryCode = countryCode
    }

    @SerializedName("description")
    @JvmField var description: Any? = null

    fun getDescription(): Any? {
        return description
    }

    fun setDescription(description: Any) {
        this.description = description
    }

    @SerializedName("email")
    @JvmField var email: String? = null

    fun getEmail(): String? {
        return email
    }

    fun setEmail(email: String) {
        this.email = email
    }

    /**
     * Kept as String even if the JSON sends a number; Gson turns a JSON number into its text form,
     * so 12 becomes "12".
     */
    @SerializedName("fans")
    @JvmField var fans: String? = null

    fun getFans(): String? {
        return fans
    }

    fun setFans(fans: String) {
        this.fans = fans
    }

    /**
     * Like userId and the sign_up fields, firstName is a plain property: Kotlin generates
     * getFirstName/setFirstName, and the setter accepts null.
     */
    @SerializedName("first_name")
    var firstName: String? = null

    @SerializedName("followings")
    @JvmField var followings: String? = null

    fun getFollowings(): String? {
        return followings
    }

    fun setFollowings(followings: String) {
        this.followings = followings
    }

    @SerializedName("full_name")
    @JvmField var fullName: String? = null

    fun getFullName(): String? {
        return fullName
    }

    fun setFullName(fullName: String) {
        this.fullName = fullName
    }

    @SerializedName("gender")
    var gender: Int? = null

    @SerializedName("is_active")
    var isActive: Int? = null

    @SerializedName("last_name")
    var lastName: String? = null

    @SerializedName("level")
    var level: Int? = null

    @SerializedName("phone_number")
    @JvmField var phoneNumber: Any? = null

    fun getPhoneNumber(): Any? {
        return phoneNumber
    }

    fun setPhoneNumber(phoneNumber: Any) {
        this.phoneNumber = phoneNumber
    }

    /**
     * Any?, like countryCode, so callers must check or cast the runtime type before use; a JSON
     * null leaves it null.
     */
    @SerializedName("profile_picture")
    @JvmField var profilePicture: Any? = null

    fun getProfilePicture(): Any? {
        return profilePicture
    }

    fun setProfilePicture(profilePicture: Any) {
        this.profilePicture = profilePicture
    }

    @SerializedName("qr_code")
    @JvmField var qrCode: String? = null

    fun getQrCode(): String? {
        return qrCode
    }

    fun setQrCode(qrCode: String) {
        this.qrCode = qrCode
    }

    @SerializedName("sign_up_country_code")
    var signUpCountryCode: String? = null

    /**
     * signUpEmail and signUpSocialMediaAccountName are Any?, while the other sign_up fields are
     * typed; both behave like countryCode under Gson.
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
    @JvmField var thumbProfilePicture: Any? = null

    fun getThumbProfilePicture(): Any? {
        return thumbProfilePicture
    }

    fun setThumbProfilePicture(thumbProfilePicture: Any) {
        this.thumbProfilePicture = thumbProfilePicture
    }

    @SerializedName("total_blessings")
    @JvmField var totalBlessings: String? = null

    fun getTotalBlessings(): String? {
        return totalBlessings
    }

    fun setTotalBlessings(totalBlessings: String) {
        this.totalBlessings = totalBlessings
    }

    @SerializedName("total_coins")
    @JvmField var totalCoins: String? = null

    fun getTotalCoins(): String? {
        return totalCoins
    }

    fun setTotalCoins(totalCoins: String) {
        this.totalCoins = totalCoins
    }

    /**
     * A JSON value with a fraction, such as 5.5, makes Gson throw here rather than truncate it to
     * an Int.
     */
    @SerializedName("user_id")
    var userId: Int? = null

    @SerializedName("username")
    @JvmField var username: String? = null

    fun getUsername(): String? {
        return username
    }

    fun setUsername(username: String) {
        this.username = username
    }
}
