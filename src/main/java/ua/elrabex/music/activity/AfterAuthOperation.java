package ua.elrabex.music.activity;

import android.content.Context;

/** Operation to execute after auth success. */
public interface AfterAuthOperation {

  /**
   * Execute operation.
   * @param appContext application context
   */
  void perform(Context appContext);

}
