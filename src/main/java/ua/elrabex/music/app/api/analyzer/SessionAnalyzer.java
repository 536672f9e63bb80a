/*
 * Copies session data from a parsed server response into the application's AuthManager. analyze
 * casts the parsed model to Session and stores its session id and its service state, but only the
 * ones that are non-null, so values stored earlier stay when the response omits them. It returns
 * null in every case.
 */
package ua.elrabex.music.app.api.analyzer;

import android.content.Context;
import android.net.Uri;

import com.stanfy.serverapi.response.ContextAnalyzer;

import ua.elrabex.music.app.AuthManager;
import ua.elrabex.music.app.ElrabexMusic;
import ua.elrabex.music.app.api.context.SessionContext;
import ua.elrabex.music.app.model.ServiceState;
import ua.elrabex.music.app.model.Session;

/**
 * Session analyzer.
 */
public class SessionAnalyzer extends ContextAnalyzer<SessionContext> {

  @Override
  public Uri analyze(final SessionContext parserContext, final Context systemContext) {
    // A null model skips all updates.
    Session session = (Session) parserContext.getModel();
    ElrabexMusic app = (ElrabexMusic) systemContext.getApplicationContext();
    if (session != null) {
      AuthManager am =  app.getAuthManager();
      if (session.getSessionId() != null) {
        am.setSessionId(session.getSessionId());
      }
      ServiceState ss = session.getServiceState();
      if (ss != null) {
        am.setState(ss);
      }

    }

    return null;
  }

}
