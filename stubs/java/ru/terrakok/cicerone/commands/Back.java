// Stand-in for Cicerone 3.x with string screen keys (not served by any registry): only the members this project calls.
package ru.terrakok.cicerone.commands;

/**
 * Closes the current screen.
 */
public class Back implements Command {
}
