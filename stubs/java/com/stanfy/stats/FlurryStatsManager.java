// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.stats;

/** Analytics stand-in: sends nothing anywhere. */
public class FlurryStatsManager extends StatsManagerAdapter {
  public FlurryStatsManager(final String key) { }
}
