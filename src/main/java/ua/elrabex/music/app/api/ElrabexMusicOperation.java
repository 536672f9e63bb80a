package ua.elrabex.music.app.api;

import com.stanfy.serverapi.request.Operation;

/**
 * Server operations. Order of elements matters: operation codes are ordinals.
 */
public enum ElrabexMusicOperation implements Operation {

  SESSION(2, "/GetSession"),
  REGISTER(2, "/Register"),
  AUTH(0, ""),
  PRE_AUTH(2, ""),
  WEEKLY_HITS(2, "/GetWeeklyHits"),
  HITS(2, "/GetHits"),
  SUBSCRIBE(2, "/Subscribe"),
  UNSUBSCRIBE(2, "/Unsubscribe"),
  PAY(2, "/Pay"),
  DOWNLOAD(2, "/Download"),
  GENRES(2, "/GetGenres"), 
  STATUS(2, "/GetStatus");
  
  /** Operation type. */
  private final int type;
  /** URL part. */
  private final String urlPart;

  /** Base constructor with type type.
   * @param type the type
   * @param urlPart url part
   */
  private ElrabexMusicOperation(final int type, final String urlPart) {
    this.type = type;
    this.urlPart = urlPart;
  }

  /** @see com.stanfy.serverapi.request.Operation#getCode() */
  @Override
  public int getCode() {
    return ordinal();
  }

  /** @see com.stanfy.serverapi.request.Operation#getType() */
  @Override
  public int getType() {
    return type;
  }
  
  @Override
  public String getUrlPart() {
    return "http://api.example/week-offer/appapi"+urlPart;
  }

  /** @return operation with the given code */
  public static ElrabexMusicOperation byCode(final int code) {
    return values()[code];
  }

}
