/*
 * Carries one item's id, playback progress, duration and cache duration through a Parcel. A Parcel
 * is read strictly in sequence, so the secondary constructor must read fields in the same order
 * and widths that writeToParcel writes them.
 */
package common.player.entity

import android.os.Parcel
import android.os.Parcelable

data class PlayingProgress(
    var id: Long,
    var progress: Long,
    var duration: Long,
    var cacheDuration: Int
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(progress)
        parcel.writeLong(duration)
        // cacheDuration is the only Int, so the constructor reads it with readInt, not readLong.
        parcel.writeInt(cacheDuration)
    }

    companion object CREATOR : Parcelable.Creator<PlayingProgress> {
        override fun createFromParcel(parcel: Parcel) = PlayingProgress(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PlayingProgress>(size)
    }
}
