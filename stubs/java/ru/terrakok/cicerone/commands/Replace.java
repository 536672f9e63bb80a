// Stand-in for Cicerone 3.x with string screen keys (not served by any registry): only the members this project calls.
package ru.terrakok.cicerone.commands;

/**
 * Replaces the current screen with the screen of the key; data may be null.
 */
public class Replace implements Command {

    private final String screenKey;
    private final Object transitionData;

    public Replace(String screenKey, Object transitionData) {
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
