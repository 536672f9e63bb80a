/*
 * Gson fills the two fields. writeToParcel and the private Parcel constructor then copy them in
 * the same order, id then title, so CREATOR can rebuild an object equal to the one sent.
 */
package ua.elrabex.music.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Artist of the content catalog, filled by Gson from the keys below and passed between components
 * as a Parcelable.
 */
public class ArtistNew implements Parcelable {
    public static final Creator<ArtistNew> CREATOR = new Creator<ArtistNew>() {
        @Override
        public ArtistNew createFromParcel(Parcel in) {
            return new ArtistNew(in);
        }

        @Override
        public ArtistNew[] newArray(int size) {
            return new ArtistNew[size];
        }
    };

    @SerializedName("id")
    private int mId;
    @SerializedName("title")
    private String mTitle;

    private ArtistNew(Parcel parcel) {
        // Reads must follow writeToParcel's order. If the order is swapped, the title's bytes are
        // read as the int and the data is corrupted.
        mId = parcel.readInt();
        mTitle = parcel.readString();
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mId);
        parcel.writeString(mTitle);
    }
}
