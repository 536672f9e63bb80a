/*
 * Describes a playable track: its media Uri, artwork URL, id, titles, stream Type, premium flag
 * and melody id. writeToParcel flattens the fields in declaration order, and the nested Creator
 * rebuilds them in that same order.
 */
package common.player.entity

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class Track(
    var melodyUri: Uri,
    val imageUrl: String,
    val id: Long,
    val title: String,
    val subtitle: String,
    var type: Type,
    val isPremium: Boolean,
    var melodyId: Long
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(melodyUri, flags)
        parcel.writeString(imageUrl)
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(type.name)
        // The flag is written as the Int 1 or 0, and createFromParcel treats any non-zero value as
        // true.
        parcel.writeInt(if (isPremium) 1 else 0)
        parcel.writeLong(melodyId)
    }

    class Creator : Parcelable.Creator<Track> {
        /**
         * A null Uri or string fails at !!, and an unknown type name makes Type.valueOf throw.
         */
        override fun createFromParcel(parcel: Parcel) = Track(
            parcel.readParcelable(Track::class.java.classLoader)!!,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!,
            Type.valueOf(parcel.readString()!!),
            parcel.readInt() != 0,
            parcel.readLong()
        )

        override fun newArray(size: Int): Array<Track?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Track> = Creator()
    }
}
