// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.content;

import java.io.Serializable;
import java.util.ArrayList;

/** Array list carrying a tag. */
public class TaggedArrayList<E> extends ArrayList<E> {
  private static final long serialVersionUID = 1L;
  private Serializable tag;

  public Serializable getTag() { return tag; }
  public void setTag(final Serializable tag) { this.tag = tag; }
}
