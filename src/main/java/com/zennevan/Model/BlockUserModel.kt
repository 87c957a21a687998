/*
 * Holds a blocked-user entry filled by Gson, plus a rowType that defaults to 0. Gson binds rowType
 * only to a JSON key spelled rowType.
 */
package com.zennevan.Model

import com.google.gson.annotations.SerializedName

class BlockUserModel {

    @SerializedName("blocked_user_id")
    var blockedUserId: Int? = null

    /**
     * Gson sets these lateinit fields by reflection, so a missing key leaves them unset and
     * reading one throws.
     */
    @SerializedName("full_name")
    lateinit var fullName: String

    @SerializedName("profile_picture")
    lateinit var profilePicture: String

    @SerializedName("thumb_profile_picture")
    lateinit var thumbProfilePicture: String

    @SerializedName("username")
    lateinit var username: String

    @SerializedName("gender")
    var gender: Int? = null
        private set

    @SerializedName("created_date")
    var createdDate: Int? = null

    var rowType: Int = 0

    /**
     * The lowercase t keeps this name apart from Kotlin's generated getRowType, so both exist.
     */
    fun getRowtype(): Int {
        return rowType
    }

    fun setRowtype(rowType: Int) {
        this.rowType = rowType
    }
}
