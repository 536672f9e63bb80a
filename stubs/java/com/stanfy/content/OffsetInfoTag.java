// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.content;

import java.io.Serializable;

/** Paging position of a list: more elements follow while current < max and the list is not empty. */
public class OffsetInfoTag implements Serializable {
  private static final long serialVersionUID = 1L;
  private final int currentOffset;
  private final int maxOffset;

  public OffsetInfoTag(final int currentOffset, final int maxOffset) {
    this.currentOffset = currentOffset;
    this.maxOffset = maxOffset;
  }

  public int getCurrentOffset() { return currentOffset; }
  public int getMaxOffset() { return maxOffset; }

  /** @param listSize size of the list this tag came with */
  public boolean isMoreElementsAvailable(final int listSize) {
    return listSize > 0 && currentOffset < maxOffset;
  }
}
