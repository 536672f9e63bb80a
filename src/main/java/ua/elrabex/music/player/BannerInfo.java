/*
 * Carries a banner's height, width, mime list and type list between Android components. The only
 * constructor is the private Parcel one, so instances come from CREATOR. That constructor reads
 * the fields in the order writeToParcel writes them: height, width, mime, types.
 */
package ua.elrabex.music.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Banner size plus accepted mime and type lists, as in BannerListJson.BannerInfoJson.
 */
public class BannerInfo implements Parcelable {
    private int mHeight;
    private int mWidth;
    private String[] mMime;
    private String[] mTypes;

    private BannerInfo(Parcel in) {
        mHeight = in.readInt();
        mWidth = in.readInt();
        // createStringArray gives back null when a null array was written, so mMime and mTypes may
        // be null after a round trip.
        mMime = in.createStringArray();
        mTypes = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mHeight);
        parcel.writeInt(mWidth);
        parcel.writeStringArray(mMime);
        parcel.writeStringArray(mTypes);
    }

    public static final Parcelable.Creator<BannerInfo> CREATOR = new Parcelable.Creator<BannerInfo>() {
        @Override
        public BannerInfo createFromParcel(Parcel in) {
            return new BannerInfo(in);
        }

        @Override
        public BannerInfo[] newArray(int size) {
            return new BannerInfo[size];
        }
    };
}
