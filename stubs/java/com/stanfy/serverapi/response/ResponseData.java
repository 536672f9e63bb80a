// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.serverapi.response;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** Result delivered to request callbacks: analyzer URI, model, error code, message. */
public class ResponseData implements Parcelable {
  private final Uri data;
  private final Serializable model;
  private int errorCode;
  private String message;

  public ResponseData(final Uri data, final Serializable model) {
    this.data = data;
    this.model = model;
  }

  protected ResponseData(final Parcel source) {
    data = source.readParcelable(Uri.class.getClassLoader());
    model = source.readSerializable();
    errorCode = source.readInt();
    message = source.readString();
  }

  public Uri getData() { return data; }
  public Serializable getModel() { return model; }
  public int getErrorCode() { return errorCode; }
  public void setErrorCode(final int errorCode) { this.errorCode = errorCode; }
  public String getMessage() { return message; }
  public void setMessage(final String message) { this.message = message; }

  @Override
  public int describeContents() { return 0; }

  @Override
  public void writeToParcel(final Parcel dst, final int flags) {
    dst.writeParcelable(data, flags);
    dst.writeSerializable(model);
    dst.writeInt(errorCode);
    dst.writeString(message);
  }

  public static final Parcelable.Creator<ResponseData> CREATOR = new Parcelable.Creator<ResponseData>() {
    @Override
    public ResponseData createFromParcel(final Parcel source) { return new ResponseData(source); }
    @Override
    public ResponseData[] newArray(final int size) { return new ResponseData[size]; }
  };
}
