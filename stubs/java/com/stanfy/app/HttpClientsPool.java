// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.app;

import android.content.Context;

import com.stanfy.serverapi.request.Operation;
import com.stanfy.serverapi.request.RequestDescription;

import java.io.IOException;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Opens the HTTP connections of requests; one cookie store shared by all when cookies are supported. */
public class HttpClientsPool {
  private static final int MAX_REDIRECTS = 5;
  private static final int TIMEOUT = 30000;

  private final CookieManager cookieManager = new CookieManager();

  public HttpClientsPool(final Context context) { }

  protected boolean isCookieSupported() { return false; }

  /** Sends the request (GET with query or POST form) and follows redirects, also https to http. */
  public HttpURLConnection execute(final RequestDescription description) throws IOException {
    final StringBuilder query = new StringBuilder();
    for (final Map.Entry<String, String> p : description.getParameters().entrySet()) {
      if (query.length() > 0) { query.append('&'); }
      query.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
    }
    final boolean post = description.getOperationType() == Operation.TYPE_POST;
    String url = description.getUrl();
    if (!post && query.length() > 0) { url += (url.indexOf('?') < 0 ? "?" : "&") + query; }
    byte[] body = post ? query.toString().getBytes("UTF-8") : null;
    for (int i = 0; i <= MAX_REDIRECTS; i++) {
      final URI uri = toUri(url);
      final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setInstanceFollowRedirects(false);
      connection.setConnectTimeout(TIMEOUT);
      connection.setReadTimeout(TIMEOUT);
      if (isCookieSupported()) {
        for (final Map.Entry<String, List<String>> h : cookieManager.get(uri, Collections.<String, List<String>>emptyMap()).entrySet()) {
          for (final String value : h.getValue()) { connection.addRequestProperty(h.getKey(), value); }
        }
      }
      if (body != null) {
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        final OutputStream out = connection.getOutputStream();
        try { out.write(body); } finally { out.close(); }
      }
      final int code = connection.getResponseCode();
      if (isCookieSupported()) { cookieManager.put(uri, connection.getHeaderFields()); }
      final String location = connection.getHeaderField("Location");
      if (code / 100 != 3 || location == null) { return connection; }
      url = new URL(new URL(url), location).toString();
      body = null;
      connection.disconnect();
    }
    throw new IOException("Too many redirects");
  }

  private static URI toUri(final String url) throws IOException {
    try {
      return new URI(url);
    } catch (final URISyntaxException e) {
      throw new IOException(e);
    }
  }
}
