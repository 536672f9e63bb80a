// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.audio;

import android.os.RemoteException;

/** Position of the playing stream, in milliseconds. */
public interface StreamingPlayback {
  int getDuration() throws RemoteException;
  int getPosition() throws RemoteException;
  void seekTo(int position) throws RemoteException;
}
