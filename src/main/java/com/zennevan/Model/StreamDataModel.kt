/*
 * Carries one stream's details as an immutable data class that Android can pass between components
 * inside a Parcel. writeToParcel writes all fifteen fields in declaration order. CREATOR rebuilds
 * the object through the Parcel constructor, which reads the fields back in that same order, so
 * the two lists must stay in step.
 */
package com.zennevan.Model

import android.os.Parcel
import android.os.Parcelable

data class StreamDataModel(val created_date: Int,
                           val latitude: Double,
                           val longitude: Double,
                           val modified_date: Int,
                           val no_of_broadcasters: Int,
                           val no_of_coins: String,
                           val no_of_likes: String,
                           val no_of_viewers: String,
                           val status: Int,
                           val streaming_channel_name: String,
                           val streaming_id: Int,
                           val streaming_mode_type: Int,
                           val streaming_title: String,
                           val streaming_type: Int,
                           val user_id: Int): Parcelable{
    /**
     * Reads each value in exactly the order writeToParcel wrote it, so adding or moving a field on
     * one side only shifts every later read. Each !! throws a NullPointerException if a string
     * slot comes back null.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readDouble(),
            source.readDouble(),
            source.readInt(),
            source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readString()!!,
            source.readInt(),
            source.readInt(),
            source.readString()!!,
            source.readInt(),
            source.readInt()
    )

    /**
     * with(dest) makes each write act on dest; no_of_coins, no_of_likes and no_of_viewers go out
     * as strings because they are declared as String.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(created_date)
        writeDouble(latitude)
        writeDouble(longitude)
        writeInt(modified_date)
        writeInt(no_of_broadcasters)
        writeString(no_of_coins)
        writeString(no_of_likes)
        writeString(no_of_viewers)
        writeInt(status)
        writeString(streaming_channel_name)
        writeInt(streaming_id)
        writeInt(streaming_mode_type)
        writeString(streaming_title)
        writeInt(streaming_type)
        writeInt(user_id)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StreamDataModel> = object : Parcelable.Creator<StreamDataModel> {
            override fun createFromParcel(source: Parcel): StreamDataModel = StreamDataModel(source)
            override fun newArray(size: Int): Array<StreamDataModel?> = arrayOfNulls(size)
        }
    }
}
