package ua.elrabex.music.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Album of the content catalog, filled by Gson from the keys below and passed between components
 * as a Parcelable.
 */
public class AlbumNew implements Parcelable {
    /**
     * Android uses this to rebuild albums, and arrays of them, from parcels.
     */
    public static final Creator<AlbumNew> CREATOR = new Creator<AlbumNew>() {
        @Override
        public AlbumNew createFromParcel(Parcel in) {
            return new AlbumNew(in);
        }

        @Override
        public AlbumNew[] newArray(int size) {
            return new AlbumNew[size];
        }
    };

    @SerializedName("id")
    private int mId;
    @SerializedName("title")
    private String mTitle;

    /**
     * Reads the id, then the title; this order must match writeToParcel, or the values shift.
     */
    private AlbumNew(Parcel parcel) {
        mId = parcel.readInt();
        mTitle = parcel.readString();
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mId);
        parcel.writeString(mTitle);
    }
}
