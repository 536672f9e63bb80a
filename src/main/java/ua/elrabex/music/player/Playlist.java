/*
 * Holds one user playlist as a value object made with its Builder, read from server JSON or from a
 * Parcel. Playlists sort by their position field through compareTo. JsonParser turns a JSON list
 * into playlists and drops entries flagged as default. The class is also Serializable, so it can
 * be stored or passed as a plain Java serializable object.
 */
package ua.elrabex.music.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.net.json.PlaylistListJson;

public class Playlist implements Comparable, Serializable, Parcelable {

    private int mId;
    private String mName;
    private String mCoverUrl;
    private int mUserId;
    private boolean mDefault;
    private int mPosition;

    private Playlist(Builder builder){
        mId = builder.mId;
        mName = builder.mName;
        mCoverUrl = builder.mCoverUrl;
        mUserId = builder.mUserId;
        mDefault = builder.mDefault;
        mPosition = builder.mPosition;
    }

    //public methods

    public int getId() { return mId; }

    public String getName() { return mName; }

    public int getUserId() { return mUserId; }

    public boolean isDefault() { return mDefault;}

    public String getCoverUrl() { return mCoverUrl; }

    public int getPosition() { return mPosition; }

    /**
     * Name is the only field that can change after construction.
     */
    public void setName(String name){mName = name; }

    @Override
    public int compareTo(Object another) {
        // Sorts by ascending position; positions 3 and 7 give -4, so the first playlist comes
        // first.
        return mPosition - ((Playlist)another).mPosition;
    }

    //static inner classes

    public static class Builder{
        private int mId;
        private String mName;
        private String mCoverUrl;
        private int mUserId;
        private boolean mDefault;
        private int mPosition;

        public Builder(int id) {
            mId = id;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setUserId(int userId) {
            mUserId = userId;
            return this;
        }

        public Builder setDefault(boolean isDefault) {
            mDefault = isDefault;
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

        public Playlist build() {
            return new Playlist(this);
        }
    }

    public static class JsonParser {

        public static List<Playlist> parsePlaylistList(PlaylistListJson data) {
            // The list is sized to the JSON array, though skipped entries leave it shorter.
            List<Playlist> res = new ArrayList<Playlist>(data.objects.length);
            for(PlaylistListJson.PlaylistJson playlistJson : data.objects) {
                // Entries with is_default equal to 1 are skipped, and setDefault is never called
                // here, so every parsed playlist has mDefault false.
                if (playlistJson.is_default != 1) {
                    Builder builder = new Builder(playlistJson.id);
                    builder.setName(playlistJson.name);
                    builder.setCoverUrl(playlistJson.cover_url);
                    builder.setPosition(playlistJson._position);
                    builder.setUserId(playlistJson.user_id);
                    res.add(builder.build());
                }
            }
            return res;
        }

    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in Playlist(Parcel): id, name, user id,
		// default byte, cover URL, position.
		dest.writeInt(mId);
		dest.writeString(mName);
		dest.writeInt(mUserId);
		// A boolean is written as one byte, 1 or 0; the reader treats any nonzero byte as true.
		dest.writeByte((byte) (mDefault ? 1 : 0));
		dest.writeString(mCoverUrl);
		dest.writeInt(mPosition);
	}
	
	public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
	    @Override
	    public Playlist createFromParcel(Parcel in) {
	        return new Playlist(in);
	    }

	    @Override
	    public Playlist[] newArray(int size) {
	        return new Playlist[size];
	    }
	};
	
	protected Playlist(Parcel in) {
		mId = in.readInt();
		mName = in.readString();
		mUserId = in.readInt();
		mDefault = in.readByte() != 0;
		mCoverUrl = in.readString();
		mPosition = in.readInt();
	}
}
