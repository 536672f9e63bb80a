/*
 * Empty class with no fields or methods.
 */
package ua.elrabex.music.net.resolver;

public class Resolver {
}
