/*
 * Gson fills one referral history entry from JSON: a user's id, names, pictures and created_date.
 * The picture fields are Any?, so their runtime type follows the JSON value, and rowType is a
 * local Int that starts at 0.
 */
package com.zennevan.Model

import com.google.gson.annotations.SerializedName

class ReferralHistoryModel {

    @SerializedName("created_date")
    var createdDate: Int? = null

    @SerializedName("full_name")
    private var fullName: String? = null

    fun getFullName(): String? {
        return fullName
    }

    fun setFullName(fullName: String) {
        this.fullName = fullName
    }

    @SerializedName("profile_picture")
    private var profilePicture: Any? = null

    fun getProfilePicture(): Any? {
        return profilePicture
    }

    fun setProfilePicture(profilePicture: Any) {
        this.profilePicture = profilePicture
    }

    @SerializedName("thumb_profile_picture")
    private var thumbProfilePicture: Any? = null

    fun getThumbProfilePicture(): Any? {
        return thumbProfilePicture
    }

    fun setThumbProfilePicture(thumbProfilePicture: Any) {
        this.thumbProfilePicture = thumbProfilePicture
    }

    @SerializedName("user_id")
    var userId: Int? = null

    @SerializedName("username")
    private var username: String? = null

    fun getUsername(): String? {
        return username
    }

    fun setUsername(username: String) {
        this.username = username
    }

    /**
     * getRowtype/setRowtype below differ in case from the generated getRowType/setRowType, so the
     * JVM names don't clash and both pairs reach this field.
     */
    var rowType:Int=0

    fun getRowtype(): Int {
        return rowType
    }

    fun setRowtype(rowType: Int) {
        this.rowType = rowType
    }

}
