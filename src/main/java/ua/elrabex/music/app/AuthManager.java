/*
 * Keeps the user's session id and service state (status, downloads left, free period end and the
 * time the state was saved) in memory, backed by the application's shared preferences. Each getter
 * loads its value from preferences on first use and then serves the cached copy. setState writes
 * all four state values in one commit and stamps the current time. That timestamp drives
 * isStatusActual, which treats the state as fresh for two minutes, and resetStatus sets it to 0,
 * which makes the state stale and makes isServiceActivated return false.
 */
package ua.elrabex.music.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.stanfy.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ua.elrabex.music.app.model.ServiceState;

/**
 * Manages authorization stuff.
 */
public class AuthManager {
  
  /**
   * Preference keys; setState writes the last four together and setSessionId writes the first.
   */
  public static final String PREF_SESSION_ID = "session_id";
  public static final String PREF_STATUS = "status";
  public static final String PREF_DOWNLOADS_LEFT = "downloads_left";
  public static final String PREF_FREE_PERIOD_TO = "free_period_to";
  public static final String PREF_TIMESTAMP = "timestamp";
  
  /**
   * Status values as the server sends them; the status checks below compare getStatus() against
   * these.
   */
  private static final String INACTIVE_FREE = "inactive_free";
  private static final String NOT_PAID = "not_paid";
  private static final String ACTIVE = "active";
  private static final String DISCONTINUED = "discontinued";
  
  private static final String TAG = "AuthManager";
  
  /**
   * Freshness window in milliseconds: 120000 ms is 2 minutes.
   */
  private static final long ACTUAL_TIME = 120000; // 2 min
  
  private final SharedPreferences pref;
  
  private String sessionId;
  private String status;
  private int downloadsLeft;
  private Date freePeriodTo;
  /**
   * -1 means not yet loaded from preferences, and 0 means reset by resetStatus.
   */
  private long timestamp = -1;
  
  /** Date format. */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
  
  /**
   * @param context application context
   */
  public AuthManager(final Context context) {
    pref = AppUtils.getPreferences(context);
  }
  
  /** @return session identifier */
  public String getSessionId() {
    // Null marks the value as not yet loaded, so a missing key is looked up again on every call.
    if (sessionId == null) {
      sessionId = pref.getString(PREF_SESSION_ID, null);
    }
    return sessionId;
  }
  public void setSessionId(final String sessionId) {
    this.sessionId = sessionId;
    // commit() writes synchronously, so the id is stored before this method returns.
    pref.edit().putString(PREF_SESSION_ID, sessionId).commit();
  }
  
  /** @return status */
  public String getStatus() {
    if (status == null) {
      try {
		status = pref.getString(PREF_STATUS, null);
	} catch (Exception e) {
		// If reading the preference fails, null is returned and the cache stays empty, so the next
		// call tries again.
		return null;
	}
    }
    return status;
  }
  
  public int getServiceDownloadsLeft() {
    // Zero doubles as "not loaded", so a stored count of 0 is re-read from preferences on each
    // call.
    if (downloadsLeft == 0) {
      downloadsLeft = pref.getInt(PREF_DOWNLOADS_LEFT, 0);
    }
    return downloadsLeft;
  }
  public Date getFreePeriodTo() {
    if (freePeriodTo == null) {
      try {
        String date = pref.getString(PREF_FREE_PERIOD_TO, null);
        // A missing key leaves the result null; a string that cannot be parsed is logged and also
        // yields null, and is parsed again on the next call.
        if (date != null) {
          freePeriodTo = DATE_FORMAT.parse(date);
        }
      } catch (ParseException e) {
        Log.e(TAG, "Unable to get "+PREF_FREE_PERIOD_TO+" from preferences");
      }
    }
    return freePeriodTo;
  }
  
  
  /** @return true if authorized */
  public boolean isAuthorized() {
    return getSessionId() != null;
  }
  
  /** @return true if service activated */
  public boolean isServiceActivated() {
    // Example: status "active" after resetStatus has set the timestamp to 0 gives false; the same
    // status with a timestamp of -1 (nothing saved yet) gives true.
    return (ACTIVE.equals(getStatus()) || NOT_PAID.equals(getStatus())) && getTimestamp() != 0;
  }
  
  /** @return true if service active */
  public boolean isServiceActive() {
    return ACTIVE.equals(getStatus());
  }
  
  public void setState(final ServiceState state) {
    status = state.getStatus();
    downloadsLeft = state.getServiceDownloadsLeft();
    freePeriodTo = state.getFreePeriodTo();
    // A missing end date is stored as the epoch date, so the saved preference is always a parsable
    // date and a later reload returns Date(0) rather than null.
    if (freePeriodTo == null) {
    	freePeriodTo = new Date(0);
    }
    timestamp = System.currentTimeMillis();
    
    pref.edit()
    .putString(PREF_STATUS, status)
    .putInt(PREF_DOWNLOADS_LEFT, downloadsLeft)
    .putString(PREF_FREE_PERIOD_TO, DATE_FORMAT.format(freePeriodTo))
    .putLong(PREF_TIMESTAMP, timestamp)
    .commit();
  }
  
  public long getTimestamp() {
    if (timestamp == -1) {
      timestamp = pref.getLong(PREF_TIMESTAMP, -1);
    }
    return timestamp;
  }
  
  public boolean isStatusActual() {
    // Example: state saved 60000 ms ago gives 60000 < 120000, so true; with a timestamp of 0 or -1
    // the difference is the whole current time, so false.
    return System.currentTimeMillis() - getTimestamp() < ACTUAL_TIME;
  }
  
  public void resetStatus() {
    this.timestamp = 0;
    pref.edit().putLong(PREF_TIMESTAMP, timestamp).commit();
  }
  
  public boolean isActivationFree() {
    final String status = getStatus();
    return INACTIVE_FREE.equals(status);
  }

  /**
   * Statuses "discontinued" and "not_paid" mean that the user should be prompted to pay
   * for the service.
   * @return true if payment is needed
   */
  public boolean shouldPay() {
    final String status = getStatus();
    return NOT_PAID.equals(status) || DISCONTINUED.equals(status);
  }

}
