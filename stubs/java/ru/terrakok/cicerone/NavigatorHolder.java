// Stand-in for Cicerone 3.x with string screen keys (not served by any registry): only the members this project calls.
package ru.terrakok.cicerone;

public interface NavigatorHolder {

    /**
     * Sets the navigator that applies commands; commands that came while none was set are applied now.
     */
    void setNavigator(Navigator navigator);

    /**
     * Commands that come after this wait until the next setNavigator.
     */
    void removeNavigator();
}
