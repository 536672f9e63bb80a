/*
 * Holds one radio station's id, localized name, active value, favourite flag, cover URL and list
 * position. Instances are built through Builder, restored from a Parcel, or produced by
 * JsonParser, which picks the name in the app's language and passes each JSON entry through
 * Builder. Stations sort themselves by position via compareTo and pass between Android components
 * as Parcelables.
 */
package ua.elrabex.music.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.net.json.RadioListJson;
import ua.elrabex.music.util.UiHelper;

public class Radio implements Comparable, Serializable, Parcelable {

    private int mId;
    private String mName;
    public String mActive;
    public boolean mIsFavorite;
    public String mCoverUrl;
    public int mPosition;

    private Radio(Builder builder) {
        mId = builder.mId;
        mName = builder.mName;
        mActive = builder.mActive;
        mIsFavorite = builder.mIsFavorite;
        mCoverUrl = builder.mCoverUrl;
        mPosition = builder.mPosition;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing the order in one
     * method without the other corrupts every field after the change.
     */
    protected Radio(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mActive = in.readString();
        // The favourite flag travels as a byte, and any non-zero value reads back as true.
        mIsFavorite = in.readByte() != 0;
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
        dest.writeString(mActive);
        dest.writeByte((byte) (mIsFavorite ? 1 : 0));
        dest.writeString(mCoverUrl);
        dest.writeInt(mPosition);
    }

    public static final Creator<Radio> CREATOR = new Creator<Radio>() {
        @Override
        public Radio createFromParcel(Parcel in) {
            return new Radio(in);
        }

        @Override
        public Radio[] newArray(int size) {
            return new Radio[size];
        }
    };

    public String getName() {
        return mName;
    }

    public String getActive() {
        return mActive;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setFavorite(boolean favorite) {
        mIsFavorite = favorite;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getId() {
        return mId;
    }

    /**
     * Orders stations by ascending position: a station at 2 compared with one at 5 gives -3, so it
     * sorts first. Passing anything but a Radio throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return mPosition - ((Radio) another).mPosition;
    }

    /**
     * Only the id is required; every other field keeps its Java default (null, false or 0) unless
     * its setter is called.
     */
    public static class Builder {
        private int mId;
        private String mName;
        public String mActive;
        public boolean mIsFavorite;
        public String mCoverUrl;
        public int mPosition;

        public Builder(int id) {
            mId = id;
            // constructor with required params
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setActive(String active) {
            mActive = active;
            return this;
        }

        public Builder setIsFavorite(boolean isFavorite) {
            mIsFavorite = isFavorite;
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

        public Radio build() {
            return new Radio(this);
        }

    }

    public static class JsonParser {
        /**
         * Builds one Radio per JSON entry, keeping the server's order; the result list is presized
         * to the entry count.
         */
        public static List<Radio> parseRadioList(RadioListJson radioList) {
            List<Radio> res = new ArrayList<>(radioList.objects.length);
            String locale = UiHelper.getLocal();
            for (RadioListJson.RadioJson radioJson : radioList.objects) {
                Builder radioBuilder = new Builder(radioJson.id);

                // Picks the name by the current locale: "uk" takes name_ua, "ru" takes name_ru,
                // and any other value falls back to name_en.
                if (locale.equals("uk")) {
                    radioBuilder.setName(radioJson.name_ua);
                } else if (locale.equals("ru")) {
                    radioBuilder.setName(radioJson.name_ru);
                } else {
                    radioBuilder.setName(radioJson.name_en);
                }

                radioBuilder.setActive(radioJson.active);
                radioBuilder.setIsFavorite(radioJson.isFavorite);
                radioBuilder.setCoverUrl(radioJson.cover_url);
                radioBuilder.setPosition(radioJson._position);
                res.add(radioBuilder.build());
            }
            return res;
        }
    }
}
