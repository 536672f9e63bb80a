/*
 * Parses a GenericResponse whose data is a Session, and gives each getAnalyzer call a new
 * SessionAnalyzer.
 */
package ua.elrabex.music.app.api.context;

import com.google.gson.reflect.TypeToken;

import ua.elrabex.music.app.api.analyzer.SessionAnalyzer;
import ua.elrabex.music.app.model.GenericResponse;
import ua.elrabex.music.app.model.Session;

public class SessionContext extends GenericModelParserContext<Session> {

  public SessionContext() {
    super(new TypeToken<GenericResponse<Session>>(){});
  }

  @Override
  protected SessionAnalyzer getAnalyzer() {
    return new SessionAnalyzer();
  }

}
