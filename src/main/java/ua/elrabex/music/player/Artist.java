/*
 * Holds one artist as a value object that can be passed between Android components as a Parcel or
 * written out through Java serialization. Objects are made only through Builder, which JsonParser
 * fills from each ArtistListJson entry in turn, keeping the list in input order. Parcel writing
 * and reading share one fixed field order, where promo sits between url and coverUrl, and that
 * order must stay the same in both methods. The favorite flag is the only field that can change
 * after building, and compareTo orders artists by position.
 */
package ua.elrabex.music.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.net.json.ArtistListJson;

public class Artist implements Comparable, Serializable, Parcelable {

    private int mId;
    private String mName;
    /**
     * Stored exactly as the JSON sort_letter arrives, with no trimming or case change.
     */
    private String mSortLetter;
    private String mUrl;
    private boolean mPromo;
    private String mCoverUrl;
    private boolean mIsFavorite;
    /**
     * Sort key read by compareTo; parseArtist leaves it at 0.
     */
    private int mPosition;

    private Artist(Builder builder) {
        mId = builder.mId;
        mName = builder.mName;
        mSortLetter = builder.mSortLetter;
        mUrl = builder.mUrl;
        mPromo = builder.mPromo;
        mCoverUrl = builder.mCoverUrl;
        mIsFavorite = builder.mIsFavorite;
        mPosition = builder.mPosition;
    }

    /**
     * Must mirror writeToParcel field for field: id, name, sort letter, url, promo byte, cover
     * url, favorite byte, position. A byte other than 0 reads back as true.
     */
    protected Artist(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mSortLetter = in.readString();
        mUrl = in.readString();
        mPromo = in.readByte() != 0;
        mCoverUrl = in.readString();
        mIsFavorite = in.readByte() != 0;
        mPosition = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeString(mSortLetter);
        dest.writeString(mUrl);
        dest.writeByte((byte) (mPromo ? 1 : 0));
        dest.writeString(mCoverUrl);
        dest.writeByte((byte) (mIsFavorite ? 1 : 0));
        dest.writeInt(mPosition);
    }

    /**
     * Android locates this static CREATOR field by name when unparceling an Artist or an Artist
     * array.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Artist> CREATOR = new Parcelable.Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getSortLetter() {
        return mSortLetter;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isPromo() {
        return mPromo;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Changes this instance in place; the object stays the same reference, so every list holding
     * it sees the new flag.
     */
    public void setFavorite(boolean favorite) {
        mIsFavorite = favorite;
    }

    @Override
    public int compareTo(Object another) {
        return mPosition - ((Artist) another).mPosition;
    }

    /**
     * Takes the id up front; every other field defaults to null, 0 or false until its setter runs,
     * and setters return the same builder for chaining.
     */
    public static class Builder {

        private int mId;
        private String mName;
        private String mSortLetter;
        private String mUrl;
        private boolean mPromo;
        private String mCoverUrl;
        private boolean mIsFavorite;
        private int mPosition;

        public Builder(int id) {
            mId = id;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setSortLetter(String sortLetter) {
            mSortLetter = sortLetter;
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

        public Builder setCoverUrl(String coverUrl) {
            mCoverUrl = coverUrl;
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

        public Artist build() {
            return new Artist(this);
        }
    }

    public static class JsonParser {
        /**
         * Builds one Artist per JSON entry in array order; an empty objects array yields an empty
         * list, and a null one throws NullPointerException when the capacity is read.
         */
        public static List<Artist> parseArtistList(ArtistListJson data) {
            List<Artist> res = new ArrayList<Artist>(data.objects.length);
            for (ArtistListJson.ArtistJson artistJson : data.objects) {
                res.add(parseArtist(artistJson));
            }

            return res;
        }

        /**
         * The setters are independent, so the order they are called in does not matter; position
         * is never copied and stays 0.
         */
        public static Artist parseArtist(ArtistListJson.ArtistJson artistJson) {
            Builder builder = new Artist.Builder(artistJson.id);
            builder.setName(artistJson.name);
            builder.setCoverUrl(artistJson.cover_url);
            builder.setSortLetter(artistJson.sort_letter);
            builder.setUrl(artistJson.url);
            builder.setPromo(artistJson.promo);
            builder.setIsFavorite(artistJson.isFavorite);

            return builder.build();
        }
    }
}
