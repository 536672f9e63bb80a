// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.serverapi.request;

/** Server operation. */
public interface Operation {
  /** Type: POST form. */
  int TYPE_POST = 0;
  /** Type: GET with query parameters. */
  int TYPE_GET = 2;

  int getCode();
  int getType();
  String getUrlPart();
}
