/*
 * Lets one chat-user entry be flattened into a Parcel and rebuilt from it. writeToParcel writes
 * the ten fields in declaration order, and the Parcel constructor reads them back in that same
 * order, so both lists must change together.
 */
package com.zennevan.Model

import android.os.Parcel
import android.os.Parcelable

data class ChatUserModel(
    var chat_id: Int = 0,
    var unread_counts: String = "",
    var user_id: Int = 0,
    var full_name: String? = null,
    var username: String = "",
    var gender: Int = 0,
    var last_chat_date: Long = 0L,
    var profile_picture: String? = null,
    var thumb_profile_picture: String? = null,
    var last_message: String = "",

    ) : Parcelable {

    /**
     * When readString returns null, the non-null String fields fall back to an empty string, while
     * full_name and both picture fields keep null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString() ?: "",


    ) {
    }

    /**
     * Must mirror the read order of the secondary constructor; any mismatch shifts every later
     * field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(chat_id)
        parcel.writeString(unread_counts)
        parcel.writeInt(user_id)
        parcel.writeString(full_name)
        parcel.writeString(username)
        parcel.writeInt(gender)
        parcel.writeLong(last_chat_date)
        parcel.writeString(profile_picture)
        parcel.writeString(thumb_profile_picture)
        parcel.writeString(last_message)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates this through the static CREATOR field; newArray returns a nulls-filled array
     * of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<ChatUserModel> {
        override fun createFromParcel(parcel: Parcel): ChatUserModel {
            return ChatUserModel(parcel)
        }

        override fun newArray(size: Int): Array<ChatUserModel?> {
            return arrayOfNulls(size)
        }
    }


}
