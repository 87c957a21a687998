/*
 * Holds one money-to-coins price row (six strings and an Int id) and makes it Parcelable;
 * writeToParcel and createFromParcel must handle the seven values in the same order, with the Int
 * fifth.
 */
package com.zennevan.Model

import android.os.Parcel
import android.os.Parcelable

data class MoneyToCoinRelationModel(
    val extra_coins: String,
    val main_coins: String,
    val money: String,
    val money_naira: String,
    val money_to_coins_relation_id: Int,
    val total_coins: String,
    val product_id:String
) : Parcelable {
    /**
     * Because this companion is named CREATOR, it compiles to the static CREATOR field that
     * Android reads to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<MoneyToCoinRelationModel> {
        override fun createFromParcel(parcel: Parcel): MoneyToCoinRelationModel {
            // Each readString()!! throws if that slot holds null; writeToParcel below never writes
            // one, since every field is non-null.
            return MoneyToCoinRelationModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MoneyToCoinRelationModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(extra_coins)
        parcel.writeString(main_coins)
        parcel.writeString(money)
        parcel.writeString(money_naira)
        parcel.writeInt(money_to_coins_relation_id)
        parcel.writeString(total_coins)
        parcel.writeString(product_id)
    }

    override fun describeContents(): Int {
        return 0
    }

}
