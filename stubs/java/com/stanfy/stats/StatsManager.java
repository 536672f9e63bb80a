// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.stats;

/** Statistics events. */
public interface StatsManager {
  void event(String name);
  void event(String name, String[][] params);
}
