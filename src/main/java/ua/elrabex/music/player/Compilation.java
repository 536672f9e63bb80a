/*
 * Holds one music compilation with a localized name and description, an active flag, an order
 * value, a favorite flag and a date in epoch milliseconds, and can be passed around as a Parcel or
 * through Java serialization. JsonParser picks the Ukrainian or Russian text from each
 * CompilationListJson entry according to the UI locale. Builder turns the string flags and the
 * date string from the JSON into numbers before build. After construction only the favorite flag
 * can change, and compareTo orders compilations by position.
 */
package ua.elrabex.music.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.net.json.CompilationListJson;
import ua.elrabex.music.util.DateHelper;
import ua.elrabex.music.util.UiHelper;

public class Compilation implements Comparable, Serializable, Parcelable {
    private int mId;
    private String mName;
    private String mUrl;
    private String mCoverUrl;
    private int mPosition;
    private String mDesc;
    /**
     * Milliseconds from the parsed date string, or 0 when the string was empty, null or
     * unparseable.
     */
    private Long mDate;
    /**
     * Kept as 1 or 0 instead of a boolean; isActive treats any value above 0 as true.
     */
    private int mIsActive;
    private int mOrder;
    /**
     * Same 1/0 encoding as mIsActive, read through isFavorite and written through setFavorite.
     */
    private int mIsFavorite;

    private Compilation(Builder builder) {
        mId = builder.mId;
        mName = builder.mName;
        mDesc = builder.mDesc;
        mDate = builder.mDate;
        mIsActive = builder.mIsActive;
        mUrl = builder.mUrl;
        mOrder = builder.mOrder;
        mIsFavorite = builder.mIsFavorite;
        mCoverUrl = builder.mCoverUrl;
        mPosition = builder.mPosition;
    }

    /**
     * Reads the fields in writeToParcel's order. The date comes back as a primitive long, boxed
     * into mDate.
     */
    private Compilation(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mDesc = in.readString();
        mDate = in.readLong();
        mIsActive = in.readInt();
        mUrl = in.readString();
        mOrder = in.readInt();
        mIsFavorite = in.readInt();
        mCoverUrl = in.readString();
        mPosition = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeString(mDesc);
        // Unboxes mDate, so the value written is the stored millisecond count.
        dest.writeLong(mDate);
        dest.writeInt(mIsActive);
        dest.writeString(mUrl);
        dest.writeInt(mOrder);
        dest.writeInt(mIsFavorite);
        dest.writeString(mCoverUrl);
        dest.writeInt(mPosition);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Compilation> CREATOR = new Parcelable.Creator<Compilation>() {

        @Override
        public Compilation createFromParcel(Parcel source) {
            return new Compilation(source);
        }

        @Override
        public Compilation[] newArray(int size) {
            return new Compilation[size];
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

    public String getDesc() {
        return mDesc;
    }

    public Long getDate() {
        return mDate;
    }

    public boolean isActive() {
        // True for any positive stored value, which the builder only ever sets to 1.
        return mIsActive > 0;
    }

    public int getOrder() {
        return mOrder;
    }

    public boolean isFavorite() {
        return mIsFavorite > 0;
    }

    @Override
    public int compareTo(Object another) {
        return mPosition - ((Compilation) another).mPosition;
    }

    /**
     * Converts back to the 1/0 int form, so isFavorite and the parcel stay consistent.
     */
    public void setFavorite(boolean favorite) {
        mIsFavorite = favorite ? 1 : 0;
    }

    /**
     * The id is fixed at construction. Setters for favorite, active and date take the raw JSON
     * strings and convert them right away, so the built Compilation holds only numbers.
     */
    public static class Builder {

        private int mId;
        private String mName;
        private String mUrl;
        private String mCoverUrl;
        private int mPosition;
        private String mDesc;
        private Long mDate;
        private int mIsActive;
        private int mOrder;
        private int mIsFavorite;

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

        public Builder setIsFavorite(String mIsFavorite) {
            this.mIsFavorite = convertToBool(mIsFavorite);
            return this;
        }

        public Builder setOrder(int mOrder) {
            this.mOrder = mOrder;
            return this;
        }

        public Builder setIsActive(String mIsActive) {
            this.mIsActive = convertToBool(mIsActive);
            return this;
        }

        public Builder setDate(String mDate) {
            this.mDate = convertToDate(mDate);
            return this;
        }

        public Builder setDesc(String mDesc) {
            this.mDesc = mDesc;
            return this;
        }

        public Compilation build() {
            return new Compilation(this);
        }

        /**
         * Returns 1 for "1" or any casing of "true" ("TRUE" lowercases to "true"), and 0 for
         * anything else such as "0" or "yes". A null value throws NullPointerException at equals.
         */
        public static int convertToBool(String value) {
            return value.equals("1") || value.toLowerCase().equals("true") ? 1 : 0;
        }

        /**
         * Null or empty input returns 0 without parsing. A ParseException is swallowed, so a
         * malformed date also gives 0; otherwise the result is the parsed value's getTime().
         */
        public static long convertToDate(String date) {
            long time = 0;

            if (date != null && date.length() > 0) {
                try {
                    time = DateHelper.stringToDate(date).getTime();
                } catch (ParseException ignored) {
                }
            }

            return time;
        }
    }

    public static class JsonParser {
        public static List<Compilation> parseCompilationList(CompilationListJson compilationList) {

            // Sized to the input so adding never resizes; a null objects array throws
            // NullPointerException here.
            List<Compilation> res = new ArrayList<Compilation>(compilationList.objects.length);

            // Read once before the loop so every entry in one call uses the same locale.
            String locale = UiHelper.getLocal();
            for (CompilationListJson.CompilationJson compilationJson : compilationList.objects) {
                Builder compilationBuilder = new Builder(compilationJson.id);
                // "uk" picks the _ua name and description, and every other locale, including
                // English, falls back to the _ru fields.
                if (locale.equals("uk")) {
                    compilationBuilder.setName(compilationJson.name_ua);
                    compilationBuilder.setDesc(compilationJson.desc_ua);
                } else {
                    compilationBuilder.setName(compilationJson.name_ru);
                    compilationBuilder.setDesc(compilationJson.desc_ru);
                }
                compilationBuilder.setUrl(compilationJson.url);
                // A null cover skips the setter and leaves the builder's field null.
                if (compilationJson.cover_url != null) {
                    compilationBuilder.setCoverUrl(compilationJson.cover_url);
                }
                compilationBuilder.setPosition(compilationJson._position);
                compilationBuilder.setOrder(compilationJson.order);
                compilationBuilder.setIsActive(compilationJson.active);
                compilationBuilder.setDate(compilationJson.date);
                compilationBuilder.setIsFavorite(compilationJson.isFavorite);
                res.add(compilationBuilder.build());
            }

            return res;
        }
    }
}
