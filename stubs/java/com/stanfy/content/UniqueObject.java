// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.content;

/** Object with an identifier. */
public interface UniqueObject {
  long getId();
}
