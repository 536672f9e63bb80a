// Stand-in for Cicerone 3.x with string screen keys (not served by any registry): only the members this project calls.
package ru.terrakok.cicerone.commands;

/**
 * A navigation step for a Navigator to apply.
 */
public interface Command {
}
