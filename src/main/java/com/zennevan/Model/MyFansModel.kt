/*
 * Gson fills one row of user data with its follow status from JSON, and any field whose key is
 * missing stays null. Several fields are private with hand-written getters and setters, and
 * rowType is a local Int with no JSON key annotation.
 */
package com.zennevan.Model

import com.google.gson.annotations.SerializedName

class MyFansModel {
    @SerializedName("follow_status")
    var followStatus: Int? = null

    @SerializedName("full_name")
    private var fullName: String? = null

    fun getFullName(): String? {
        return fullName
    }

    fun setFullName(fullName: String) {
        this.fullName = fullName
    }

    /**
     * Outside this class, Kotlin code can read gender but not assign it; Gson writes the backing
     * field by reflection, so JSON still fills it.
     */
    @SerializedName("gender")
    var gender: Int? = null
        private set

    @SerializedName("profile_picture")
    private var profilePicture: String? = null

    fun getProfilePicture(): String? {
        return profilePicture
    }

    fun setProfilePicture(profilePicture: String) {
        this.profilePicture = profilePicture
    }

    @SerializedName("thumb_profile_picture")
    private var thumbProfilePicture: String? = null

    fun getThumbProfilePicture(): String? {
        return thumbProfilePicture
    }

    fun setThumbProfilePicture(thumbProfilePicture: String) {
        this.thumbProfilePicture = thumbProfilePicture
    }

    @SerializedName("user_follow_id")
    var userFollowId: Int? = null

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
     * rowType starts at 0. Its generated getRowType/setRowType differ in case from
     * getRowtype/setRowtype below, so both pairs exist and reach the same field.
     */
    var rowType: Int = 0

    fun getRowtype(): Int {
        return rowType
    }

    fun setRowtype(rowType: Int) {
        this.rowType = rowType
    }
}
