// Stand-in for Cicerone 3.x with string screen keys (not served by any registry): only the members this project calls.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;

/**
 * Turns screen changes into commands for the navigator.
 */
public class Router {

    private final CommandBuffer commandBuffer;

    Router(CommandBuffer commandBuffer) {
        this.commandBuffer = commandBuffer;
    }

    public void navigateTo(String screenKey) {
        navigateTo(screenKey, null);
    }

    public void navigateTo(String screenKey, Object data) {
        executeCommands(new Forward(screenKey, data));
    }

    public void replaceScreen(String screenKey) {
        executeCommands(new Replace(screenKey, null));
    }

    public void exit() {
        executeCommands(new Back());
    }

    private void executeCommands(Command... commands) {
        commandBuffer.executeCommands(commands);
    }
}
