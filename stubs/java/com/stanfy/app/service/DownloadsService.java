// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads files. Action ACTION_ENQUEUE with extra "request"; when done it broadcasts ACTION_COMPLETE
 * (in this package) with extras "download_id" (long) and "error" (boolean).
 */
public class DownloadsService extends IntentService {
  public static final String ACTION_ENQUEUE = "com.stanfy.download.action.ENQUEUE";
  public static final String ACTION_COMPLETE = "com.stanfy.download.action.COMPLETE";

  /** Download request. */
  public static class Request implements Parcelable {
    private long id;
    private Uri uri;
    private Uri destinationUri;
    private String title;
    private String description;

    public Request() { }

    Request(final Parcel in) {
      id = in.readLong();
      uri = in.readParcelable(Uri.class.getClassLoader());
      destinationUri = in.readParcelable(Uri.class.getClassLoader());
      title = in.readString();
      description = in.readString();
    }

    public void setId(final long id) { this.id = id; }
    public void setUri(final Uri uri) { this.uri = uri; }
    public void setDestinationUri(final Uri destinationUri) { this.destinationUri = destinationUri; }
    public void setTitle(final String title) { this.title = title; }
    public void setDescription(final String description) { this.description = description; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
      dest.writeLong(id);
      dest.writeParcelable(uri, flags);
      dest.writeParcelable(destinationUri, flags);
      dest.writeString(title);
      dest.writeString(description);
    }

    public static final Parcelable.Creator<Request> CREATOR = new Parcelable.Creator<Request>() {
      @Override
      public Request createFromParcel(final Parcel source) { return new Request(source); }
      @Override
      public Request[] newArray(final int size) { return new Request[size]; }
    };
  }

  public DownloadsService() { super("DownloadsService"); }

  /** @return a new download identifier */
  public static synchronized long nextId(final Context context) {
    final SharedPreferences prefs = context.getSharedPreferences("enroscar_downloads", Context.MODE_PRIVATE);
    final long id = prefs.getLong("next_id", 1);
    prefs.edit().putLong("next_id", id + 1).commit();
    return id;
  }

  @Override
  protected void onHandleIntent(final Intent intent) {
    if (!ACTION_ENQUEUE.equals(intent.getAction())) { return; }
    final Request request = intent.getParcelableExtra("request");
    boolean error = false;
    try {
      final InputStream in = new URL(request.uri.toString()).openStream();
      try {
        final OutputStream out = new FileOutputStream(new File(request.destinationUri.getPath()));
        try {
          final byte[] buffer = new byte[8192];
          int count;
          while ((count = in.read(buffer)) > 0) { out.write(buffer, 0, count); }
        } finally {
          out.close();
        }
      } finally {
        in.close();
      }
    } catch (final IOException e) {
      Log.w("DownloadsService", "Download failed: " + request.uri, e);
      error = true;
    }
    sendBroadcast(new Intent(ACTION_COMPLETE).setPackage(getPackageName())
        .putExtra("download_id", request.id).putExtra("error", error));
  }
}
