/*
 * Holds one melody's id, title, description, artist, album and active flag, filled either by Gson
 * from the JSON keys named in the annotations or by the public constructor, and copied across
 * Android Parcels. writeToParcel and the private Parcel constructor must handle the fields in the
 * same order, because a Parcel is read back sequentially. CREATOR is the static entry point
 * Android uses to rebuild a Melody from a Parcel.
 */
package ua.elrabex.music.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Melody implements Parcelable {
    public static final Creator<Melody> CREATOR = new Creator<Melody>() {
        @Override
        public Melody createFromParcel(Parcel in) {
            return new Melody(in);
        }

        @Override
        public Melody[] newArray(int size) {
            return new Melody[size];
        }
    };

    @SerializedName("id")
    private Integer mId;
    /**
     * Has no SerializedName, so Gson maps it by the field name itself; the public constructor
     * leaves it at 0 when idMelodyMarketplace is null.
     */
    private long mIdMMP;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("primaryArtist")
    private ArtistNew mPrimaryArtist;
    @SerializedName("album")
    private AlbumNew mAlbum;
    @SerializedName("active")
    private boolean mIsActive;

    public boolean isActive() {
        return mIsActive;
    }

    public void setIsActive(boolean isActive) {
        mIsActive = isActive;
    }

    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // mId is unboxed here, so it must be set before parceling; a null id throws
        // NullPointerException.
        parcel.writeInt(mId);
        parcel.writeLong(mIdMMP);
        parcel.writeString(mTitle);
        parcel.writeString(mDescription);
        parcel.writeParcelable(mPrimaryArtist, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        parcel.writeParcelable(mAlbum, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        // The flag travels as a one-element array, so the reader must allocate exactly one slot to
        // match the written length.
        parcel.writeBooleanArray(new boolean[]{mIsActive});
    }

    private Melody(Parcel parcel) {
        // Reads in the exact order writeToParcel writes; reordering either side shifts every later
        // field onto the wrong value.
        mId = parcel.readInt();
        mIdMMP = parcel.readLong();
        mTitle = parcel.readString();
        mDescription = parcel.readString();
        mPrimaryArtist = parcel.readParcelable(Artist.class.getClassLoader());
        mAlbum = parcel.readParcelable(Artist.class.getClassLoader());
        boolean[] booleanArray = new boolean[1];
        parcel.readBooleanArray(booleanArray);
        mIsActive = booleanArray[0];
    }

    public Melody(Integer id, String title, String description, boolean isActive, ArtistNew primaryArtist, Integer rbtCode, Integer idFromPlatform1, Integer idMelodyMarketplace) {
        mId = id;
        mTitle = title;
        mDescription = description;
        mIsActive = isActive;
        mPrimaryArtist = primaryArtist;
        // Only a non-null marketplace id is unboxed into the primitive field; otherwise it keeps
        // its default of 0.
        if (idMelodyMarketplace != null) {
            mIdMMP = idMelodyMarketplace;
        }
    }

    public ArtistNew getPrimaryArtist() {
        return mPrimaryArtist;
    }

    public void setPrimaryArtist(ArtistNew primaryArtist) {
        mPrimaryArtist = primaryArtist;
    }

    public AlbumNew getAlbum() {
        return mAlbum;
    }

    public void setAlbum(AlbumNew album) {
        mAlbum = album;
    }

    public long getIdMMP() {
        return mIdMMP;
    }

    public void setIdMMP(long id) {
        mIdMMP = id;
    }

}
