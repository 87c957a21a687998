/*
 * Passes a blessings-to-money relation between Android components as a Parcelable. The write and
 * read order must match (string, int, string, string), or values land in the wrong fields.
 */
package com.zennevan.Model

import android.os.Parcel
import android.os.Parcelable

data class BlessingToMoneyRelationModel(
    val blessings: String,
    val blessings_to_money_relation_id: Int,
    val money: String,
    val money_naira: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(blessings)
        parcel.writeInt(blessings_to_money_relation_id)
        parcel.writeString(money)
        parcel.writeString(money_naira)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are reported.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BlessingToMoneyRelationModel> {
        override fun createFromParcel(parcel: Parcel): BlessingToMoneyRelationModel {
            // The !! makes a null string in the parcel throw instead of building a model.
            return BlessingToMoneyRelationModel(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<BlessingToMoneyRelationModel?> {
            return arrayOfNulls(size)
        }
    }
}
