// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.stats;

/** Statistics manager doing nothing. */
public class StatsManagerAdapter implements StatsManager {
  @Override
  public void event(final String name) { }
  @Override
  public void event(final String name, final String[][] params) { }
}
