/*
 * Holds one promotional banner, with its link, text, background colour, image and optional
 * BannerInfo, so it can be passed between Android components as a Parcel or through Java
 * serialization. Banners come only from Builder, which JsonParser fills from each BannerListJson
 * entry in order. The Parcel constructor reads back the same field sequence writeToParcel writes,
 * including the nested BannerInfo parcelable. None of the fields can change after building, and
 * compareTo orders banners by position.
 */
package ua.elrabex.music.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.net.json.BannerListJson;

public class Banner implements Comparable, Serializable, Parcelable {

    private String mLink;
    private String mText;
    private String mBgcolor;
    private boolean mNewTab;
    private String mImage;
    private BannerInfo mInfo;
    /**
     * Sort key for compareTo, taken from the JSON _position field when parsed.
     */
    private int mPosition;

    private Banner(Builder builder) {
        mLink = builder.mLink;
        mText = builder.mText;
        mBgcolor = builder.mBgcolor;
        mNewTab = builder.mNewTab;
        mImage = builder.mImage;
        mInfo = builder.mInfo;
        mPosition = builder.mPosition;
    }

    /**
     * Reads in write order. The new-tab flag comes back from an int, and only exactly 1 counts as
     * true. BannerInfo is read with its own class loader so the nested parcelable can be
     * instantiated.
     */
    private Banner(Parcel in) {
        mLink = in.readString();
        mText = in.readString();
        mBgcolor = in.readString();
        mNewTab = in.readInt() == 1;
        mImage = in.readString();
        mInfo = in.readParcelable(BannerInfo.class.getClassLoader());
        mPosition = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mLink);
        parcel.writeString(mText);
        parcel.writeString(mBgcolor);
        // Stored as an int 1 or 0 here, unlike the byte form other models use, so the reader must
        // use readInt to match.
        parcel.writeInt(mNewTab ? 1 : 0);
        parcel.writeString(mImage);
        // Writes the nested object with its class name, so readParcelable in the constructor can
        // rebuild it or return null when mInfo was null.
        parcel.writeParcelable(mInfo, i);
        parcel.writeInt(mPosition);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    @Override
    public int compareTo(Object another) {
        return mPosition - ((Banner) another).mPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLink() {
        return mLink;
    }

    public String getText() {
        return mText;
    }

    public String getBgcolor() {
        return mBgcolor;
    }

    public boolean isNewTab() {
        return mNewTab;
    }

    public String getImage() {
        return mImage;
    }

    public BannerInfo getInfo() {
        return mInfo;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Unlike the other builders this one takes no required id; any unset field stays null, false
     * or 0.
     */
    public static class Builder {

        private String mLink;
        private String mText;
        private String mBgcolor;
        private boolean mNewTab;
        private String mImage;
        private BannerInfo mInfo;
        private int mPosition;

        public Builder setLink(String mLink) {
            this.mLink = mLink;
            return this;
        }

        public Builder setText(String mText) {
            this.mText = mText;
            return this;
        }

        public Builder setBgcolor(String mBgcolor) {
            this.mBgcolor = mBgcolor;
            return this;
        }

        public Builder setNewTab(boolean mNewTab) {
            this.mNewTab = mNewTab;
            return this;
        }

        public Builder setImage(String mImage) {
            this.mImage = mImage;
            return this;
        }

        public Builder setInfo(BannerInfo mInfo) {
            this.mInfo = mInfo;
            return this;
        }

        public Builder setPosition(int mPosition) {
            this.mPosition = mPosition;
            return this;
        }

        public Banner build() {
            return new Banner(this);
        }
    }

    public static class JsonParser {
        /**
         * Maps each JSON banner to a Banner in array order, copying _position into position. Info
         * is never set here, so parsed banners carry a null BannerInfo. An empty objects array
         * gives an empty list.
         */
        public static List<Banner> parseBannerList(BannerListJson data) {
            List<Banner> res = new ArrayList<Banner>(data.objects.length);
            for (BannerListJson.BannerJson temp : data.objects) {
                Builder builder = new Builder();
                builder.setLink(temp.link);
                builder.setText(temp.text);
                builder.setBgcolor(temp.bgcolor);
                builder.setNewTab(temp.newTab);
                builder.setImage(temp.image);
                builder.setPosition(temp._position);
                res.add(builder.build());
            }

            return res;
        }
    }
}
