/*
 * Holds one music genre (id, localized name, page url, cover url and list position) so it can be
 * passed as a Parcel or through Java serialization. Genres are built only through Builder, which
 * JsonParser fills from each GenreListJson entry, choosing the name field from the current UI
 * locale. The Parcel constructor reads fields in the same order writeToParcel writes them. No
 * field can change after building, and compareTo orders genres by position.
 */
package ua.elrabex.music.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.net.json.GenreListJson;
import ua.elrabex.music.util.UiHelper;

public class Genre implements Comparable, Serializable, Parcelable {

    private int mId;
    private String mName;
    private String mUrl;
    private String mCoverUrl;
    /**
     * Sort key for compareTo, copied from the JSON _position field.
     */
    private int mPosition;

    private Genre(Builder builder) {
        mId = builder.mId;
        mName = builder.mName;
        mUrl = builder.mUrl;
        mCoverUrl = builder.mCoverUrl;
        mPosition = builder.mPosition;
    }

    /**
     * Field order must match writeToParcel exactly: id, name, url, cover url, position.
     */
    private Genre(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mUrl = in.readString();
        mCoverUrl = in.readString();
        mPosition = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are parcelled.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeString(mUrl);
        dest.writeString(mCoverUrl);
        dest.writeInt(mPosition);
    }

    /**
     * Android resolves this static field by the name CREATOR to unparcel Genre objects and arrays.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Genre> CREATOR = new Parcelable.Creator<Genre>() {

        @Override
        public Genre createFromParcel(Parcel source) {
            return new Genre(source);
        }

        @Override
        public Genre[] newArray(int size) {
            return new Genre[size];
        }
    };

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public int compareTo(Object another) {
        return mPosition - ((Genre) another).mPosition;
    }

    /**
     * Only the id is required; name, urls and position default to null or 0 when unset.
     */
    public static class Builder {

        private int mId;
        private String mName;
        private String mUrl;
        private String mCoverUrl;
        private int mPosition;

        public Builder(int id) {
            mId = id;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setCoverUrl(String coverUrl) {
            mCoverUrl = coverUrl;
            return this;
        }

        public Builder setPosition(int position) {
            mPosition = position;
            return this;
        }

        public Genre build() {
            return new Genre(this);
        }

    }

    public static class JsonParser {
        /**
         * Keeps input order and gives an empty list for an empty objects array; a null array
         * throws NullPointerException.
         */
        public static List<Genre> parseGenreList(GenreListJson genreList) {
            List<Genre> res = new ArrayList<Genre>(genreList.objects.length);
            // Fetched once so all entries in this call are named in the same language.
            String locale = UiHelper.getLocal();
            for (GenreListJson.GenreJson genreJson : genreList.objects) {
                Builder genreBuilder = new Builder(genreJson.id);
                // Three-way choice: "uk" takes name_ua, "ru" takes name_ru, and any other locale
                // uses name_en, which Compilation parsing does not have.
                if (locale.equals("uk"))
                    genreBuilder.setName(genreJson.name_ua);
                else if (locale.equals("ru"))
                    genreBuilder.setName(genreJson.name_ru);
                else
                    genreBuilder.setName(genreJson.name_en);
                genreBuilder.setUrl(genreJson.url);
                genreBuilder.setCoverUrl(genreJson.cover_url);
                genreBuilder.setPosition(genreJson._position);
                res.add(genreBuilder.build());
            }

            return res;
        }
    }
}
