/*
 * Enum with no constants, so a variable of this type can only be null.
 */
package ua.elrabex.music.net;

public enum StatusCode {
    ;
}
