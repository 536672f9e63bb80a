/*
 * Holds one user's rating of one track, together with the rating's own id. Instances come from
 * Builder, usually through JsonParser on the nested rating arrays of a track list. They travel as
 * Parcelables, written and read as four ints in the same order. Track.getUserRating reads
 * getUserId and getRating to find one user's score.
 */
package ua.elrabex.music.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import ua.elrabex.music.net.json.TrackListJson;

public class TrackRating implements Serializable, Parcelable {

    private int mId;
    private int mUserId;
    private int mTrackId;
    private int mRating;

    private TrackRating(Builder builder) {
        mId = builder.mId;
        mUserId = builder.mUserId;
        mTrackId = builder.mTrackId;
        mRating = builder.mRating;
    }

    /**
     * Reads the id, user id, track id and rating in that order, mirroring writeToParcel exactly.
     */
    private TrackRating(Parcel in) {
        mId = in.readInt();
        mUserId = in.readInt();
        mTrackId = in.readInt();
        mRating = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mUserId);
        dest.writeInt(mTrackId);
        dest.writeInt(mRating);
    }

    public static final Parcelable.Creator<TrackRating> CREATOR = new Parcelable.Creator<TrackRating>() {
        @Override
        public TrackRating createFromParcel(Parcel in) {
            return new TrackRating(in);
        }

        @Override
        public TrackRating[] newArray(int size) {
            return new TrackRating[size];
        }
    };

    public int getId() {
        return mId;
    }

    public int getUserId() {
        return mUserId;
    }

    public int getTrackId() {
        return mTrackId;
    }

    /**
     * The rating is the only field that can change after build.
     */
    public void setRating(int rating) {
        mRating = rating;
    }

    public int getRating() {
        return mRating;
    }

    public static class Builder {

        private int mId;
        private int mUserId;
        private int mTrackId;
        private int mRating;

        /**
         * Unset fields stay 0 until their setters are called.
         */
        public Builder(int id) {
            mId = id;
            // constructor with required params
        }

        public Builder setTrackId(int trackId) {
            mTrackId = trackId;
            return this;
        }

        public Builder setUserId(int userId) {
            mUserId = userId;
            return this;
        }

        public Builder setRating(int rating) {
            mRating = rating;
            return this;
        }

        public TrackRating build() {
            return new TrackRating(this);
        }

    }

    public static class JsonParser {

        /**
         * Copies track_id, user_id and rating from the server entry without checking their range.
         */
        public static TrackRating parseTrackRating(TrackListJson.TrackRatingJson data) {
            Builder builder = new Builder(data.id);
            builder.setTrackId(data.track_id);
            builder.setUserId(data.user_id);
            builder.setRating(data.rating);
            return builder.build();
        }
    }
}
