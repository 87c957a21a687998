/*
 * Holds one home-stream entry as a Parcelable so it can be handed between Android components.
 * writeToParcel writes the fields in declaration order, and the Parcel constructor, reached
 * through CREATOR, reads them back in exactly that order. The two lists must stay in step because
 * a Parcel carries no field names. Nullable Int and Double fields go through companion helpers
 * that add a presence flag, while Strings rely on Parcel's own null handling.
 */
package com.zennevan.Model

import android.os.Parcel
import android.os.Parcelable

data class HomeStreamResponseModel(


        var streaming_id: Int? = null,
        var user_id: Int? = null,
        var streaming_title: String? = null,
        var streaming_channel_name: String? = null,
        var streaming_mode_type: Int? = null,
        var streaming_type: Int? = null,
        var latitude: Double? = null,
        var longitude: Double? = null,
        var no_of_likes: String? = null,
        var no_of_viewers: String? = null,
        var streaming_date: Int? = null,
        var full_name: String? = null,
        var username: String? = null,
        var streaming_picture: String? = null,
        var profile_picture: String? = null,
        var thumb_profile_picture: String? = null,
        var user_created_date: Int? = null,
        var interest_matching_count: Int? = null,
        var distance: Double? = null,

        var rowType: Int = 0) : Parcelable {
    /**
     * Each read takes the next slot in the parcel, so this argument list must mirror writeToParcel
     * step by step; swapping the latitude and longitude writes, for example, would silently swap
     * the two values on read.
     */
    constructor(parcel: Parcel) : this(
            readNullableInt(parcel),
            readNullableInt(parcel),
            parcel.readString(),
            parcel.readString(),
            readNullableInt(parcel),
            readNullableInt(parcel),
            readNullableDouble(parcel),
            readNullableDouble(parcel),
            parcel.readString(),
            parcel.readString(),
            readNullableInt(parcel),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            readNullableInt(parcel),
            readNullableInt(parcel),
            readNullableDouble(parcel),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        writeNullableInt(parcel, streaming_id)
        writeNullableInt(parcel, user_id)
        parcel.writeString(streaming_title)
        parcel.writeString(streaming_channel_name)
        writeNullableInt(parcel, streaming_mode_type)
        writeNullableInt(parcel, streaming_type)
        writeNullableDouble(parcel, latitude)
        writeNullableDouble(parcel, longitude)
        parcel.writeString(no_of_likes)
        parcel.writeString(no_of_viewers)
        writeNullableInt(parcel, streaming_date)
        parcel.writeString(full_name)
        parcel.writeString(username)
        parcel.writeString(streaming_picture)
        parcel.writeString(profile_picture)
        parcel.writeString(thumb_profile_picture)
        writeNullableInt(parcel, user_created_date)
        writeNullableInt(parcel, interest_matching_count)
        writeNullableDouble(parcel, distance)
        // rowType is non-nullable with a default of 0, so it is written as a bare int with no
        // presence flag.
        parcel.writeInt(rowType)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeStreamResponseModel> {
            override fun createFromParcel(parcel: Parcel): HomeStreamResponseModel {
                return HomeStreamResponseModel(parcel)
            }

            // The array starts out full of nulls and is filled by the caller.
            override fun newArray(size: Int): Array<HomeStreamResponseModel?> {
                return arrayOfNulls(size)
            }
        }

        // Nullable numbers are preceded by a presence flag: 1 = value follows, 0 = null
        private fun writeNullableInt(parcel: Parcel, value: Int?) {
            // A null value writes only the flag 0, while a value such as 5 writes 1 and then 5, so
            // the read side must check the flag before reading a value.
            if (value != null) {
                parcel.writeInt(1)
                parcel.writeInt(value)
            } else {
                parcel.writeInt(0)
            }
        }

        private fun writeNullableDouble(parcel: Parcel, value: Double?) {
            if (value != null) {
                parcel.writeInt(1)
                parcel.writeDouble(value)
            } else {
                parcel.writeInt(0)
            }
        }

        private fun readNullableInt(parcel: Parcel): Int? {
            // Any nonzero flag counts as present. On a 0 flag only the flag is consumed, so the
            // next field starts immediately after it.
            return if (parcel.readInt() != 0) parcel.readInt() else null
        }

        private fun readNullableDouble(parcel: Parcel): Double? {
            // This reads the flag the same way as the Int helper, but the value that follows it is
            // read as a double.
            return if (parcel.readInt() != 0) parcel.readDouble() else null
        }
    }
}
