/*
 * Response data that also carries a message for the user, kept when the object is parceled.
 * writeToParcel appends the message after the base fields, and the Parcel constructor reads it
 * back in the same place, so both must keep the same order. CREATOR lets unparceling rebuild this
 * subclass rather than the base type.
 */
package ua.elrabex.music.app.api;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.stanfy.serverapi.response.ResponseData;

import java.io.Serializable;

/**
 * Our response data object.
 */
public class ElrabexResponseData extends ResponseData {

  /** Message to user. */
  private String userText;

  /** @param originalUri uri
   * @param data data object */
  public ElrabexResponseData(final Uri originalUri, final Serializable data) {
    super(originalUri, data);
  }

  /** @see com.stanfy.serverapi.response.ResponseData#ResponseData(android.os.Parcel) */
  protected ElrabexResponseData(final Parcel source) {
    super(source);
    // Read right after the base fields, matching where writeToParcel puts it.
    userText = source.readString();
  }

  /** @param userText the userText to set */
  public void setUserText(final String userText) {
    this.userText = userText;
  }

  /** @return the userText */
  public String getUserText() {
    return userText;
  }

  /** @see com.stanfy.serverapi.response.ResponseData#writeToParcel(android.os.Parcel, int) */
  @Override
  public void writeToParcel(final Parcel dst, final int flags) {
    super.writeToParcel(dst, flags);
    dst.writeString(userText);
  }

  /**
   * Without this creator, unparceling could not produce this class and userText would not come
   * back.
   */
  public static final Parcelable.Creator<ElrabexResponseData> CREATOR = new Parcelable.Creator<ElrabexResponseData>() {

    @Override
    public ElrabexResponseData createFromParcel(Parcel source) {
      return new ElrabexResponseData(source);
    }

    @Override
    public ElrabexResponseData[] newArray(int size) {
      return new ElrabexResponseData[size];
    }
  };

}
