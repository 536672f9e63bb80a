/*
 * Holds one album as a value object that can cross Android component boundaries either as a Parcel
 * or through Java serialization. Instances come only from Builder, either directly or through
 * JsonParser, which copies each entry of an AlbumListJson into a Builder and builds it. A Parcel
 * round trip runs writeToParcel, then CREATOR, then the Parcel constructor, which must read fields
 * in the same order they were written. Only the favorite flag can change after construction, and
 * compareTo sorts albums by position.
 */
package ua.elrabex.music.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.net.json.AlbumListJson;

public class Album implements Comparable, Serializable, Parcelable {

    private int mId;
    private String mName;
    private String mCoverUrl;
    private int mYear;
    private String mUrl;
    private boolean mPromo;
    private boolean mIsFavorite;
    /**
     * Sort key used by compareTo; JsonParser never sets it, so parsed albums keep 0 unless built
     * with setPosition.
     */
    private int mPosition;

    private Album(Builder builder) {
        mId = builder.mId;
        mName = builder.mName;
        mCoverUrl = builder.mCoverUrl;
        mYear = builder.mYear;
        mUrl = builder.mUrl;
        mPromo = builder.mPromo;
        mIsFavorite = builder.mIsFavorite;
        mPosition = builder.mPosition;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and each boolean comes back
     * from one byte where any nonzero value means true. Reordering one method without the other
     * would shift every later field.
     */
    protected Album(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mCoverUrl = in.readString();
        mYear = in.readInt();
        mUrl = in.readString();
        mPromo = in.readByte() != 0;
        mIsFavorite = in.readByte() != 0;
        mPosition = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero, since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeString(mCoverUrl);
        dest.writeInt(mYear);
        dest.writeString(mUrl);
        dest.writeByte((byte) (mPromo ? 1 : 0));
        dest.writeByte((byte) (mIsFavorite ? 1 : 0));
        dest.writeInt(mPosition);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild single albums and arrays from
     * a Parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public int getYear() {
        return mYear;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isPromo() {
        return mPromo;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    /**
     * The only mutator, so toggling the favorite changes this object in place for every holder of
     * the reference.
     */
    public void setFavorite(boolean favorite) {
        mIsFavorite = favorite;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public int compareTo(Object another) {
        return mPosition - ((Album) another).mPosition;
    }

    /**
     * The id is fixed by the constructor. Any field whose setter is never called stays null, 0 or
     * false, and every setter returns this so calls can chain.
     */
    public static class Builder {

        private int mId;
        private String mName;
        private String mCoverUrl;
        private int mYear;
        private String mUrl;
        private boolean mPromo;
        private boolean mIsFavorite;
        private int mPosition;

        public Builder(int id) {
            mId = id;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setCoverUrl(String coverUrl) {
            mCoverUrl = coverUrl;
            return this;
        }

        public Builder setYear(int year) {
            mYear = year;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setPromo(boolean promo) {
            mPromo = promo;
            return this;
        }

        public Builder setIsFavorite(boolean isFavorite) {
            mIsFavorite = isFavorite;
            return this;
        }

        public Builder setPosition(int position) {
            mPosition = position;
            return this;
        }

        public Album build() {
            return new Album(this);
        }
    }

    public static class JsonParser {
        /**
         * Presizes the result to the input length and keeps the input order, so the list is empty
         * for an empty objects array and a null array throws NullPointerException.
         */
        public static List<Album> parseAlbumList(AlbumListJson data) {
            List<Album> res = new ArrayList<Album>(data.objects.length);
            for (AlbumListJson.AlbumJson albumJson : data.objects) {
                res.add(parseAlbum(albumJson));
            }

            return res;
        }

        /**
         * Copies every JSON field except position, which therefore stays at the builder default of
         * 0.
         */
        public static Album parseAlbum(AlbumListJson.AlbumJson albumJson) {
            Builder builder = new Album.Builder(albumJson.id);
            builder.setName(albumJson.name);
            builder.setCoverUrl(albumJson.cover_url);
            builder.setYear(albumJson.year);
            builder.setUrl(albumJson.url);
            builder.setPromo(albumJson.promo);
            builder.setIsFavorite(albumJson.isFavorite);
            return builder.build();
        }
    }
}
