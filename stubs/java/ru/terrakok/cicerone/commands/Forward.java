// Stand-in for Cicerone 3.x with string screen keys (not served by any registry): only the members this project calls.
package ru.terrakok.cicerone.commands;

/**
 * Opens the screen of the key on top of the current one; data may be null.
 */
public class Forward implements Command {

    private final String screenKey;
    private final Object transitionData;

    public Forward(String screenKey, Object transitionData) {
        this.screenKey = screenKey;
        this.transitionData = transitionData;
    }

    public String getScreenKey() {
        return screenKey;
    }

    public Object getTransitionData() {
        return transitionData;
    }
}
