/*
 * Pairs an ErrorType with an optional description and makes the pair Parcelable.
 */
package common.player.entity

import android.os.Parcel
import android.os.Parcelable

data class Error(val type: ErrorType, val description: String?) : Parcelable {

    /**
     * Reads back in writeToParcel's order: the type by its name, then the description. A null type
     * string fails at !!, while a null description stays null.
     */
    constructor(parcel: Parcel) : this(ErrorType.valueOf(parcel.readString()!!), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeString(description)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Error> {
        override fun createFromParcel(parcel: Parcel): Error = Error(parcel)
        override fun newArray(size: Int): Array<Error?> = arrayOfNulls(size)
    }
}
