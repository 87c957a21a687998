/*
 * Holds one follow-list entry read by Gson, with each annotated field bound to the JSON key named
 * in its annotation. Name and picture fields are private and reached only through explicit getters
 * and setters. rowType has no annotation and starts at 0.
 */
package com.zennevan.Model

import com.google.gson.annotations.SerializedName as b

class FollowUsersModel {

    @b("user_follow_id")
    var userFollowId: Int? = null

    @b("followed_user_id")
    var followedUserId: Int? = null

    @b("full_name")
    private var fullName: String? = null

    @b("username")
    private var username: String? = null

    /**
     * Outside code can read gender but not assign it, so its value comes from deserialization.
     */
    @b("gender")
    var gender: Int? = null
        private set

    @b("profile_picture")
    private var profilePicture: String? = null

    @b("thumb_profile_picture")
    private var thumbProfilePicture: String? = null

    @b("follow_status")
    var followStatus: Int? = null


    var rowType : Int = 0

    fun getFullName() : String? {
        return fullName
    }

    /**
     * The setters take only non-null strings, so a field can be replaced but never set back to
     * null.
     */
    fun setFullName(fullName : String) {
        this.fullName = fullName
    }

    fun getUsername() : String? {
        return username
    }

    fun setUsername(username : String) {
        this.username = username
    }

    fun getProfilePicture() : String? {
        return profilePicture
    }

    fun setProfilePicture(profilePicture : String) {
        this.profilePicture = profilePicture
    }

    fun getThumbProfilePicture() : String? {
        return thumbProfilePicture
    }

    fun setThumbProfilePicture(thumbProfilePicture : String) {
        this.thumbProfilePicture = thumbProfilePicture
    }

    fun getRowtype() : Int {

        return rowType

    }

    fun setRowtype( rowtype : Int) {
        rowType = rowtype
    }
}
