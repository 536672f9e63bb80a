/*
 * Unchecked error with no message or data, so catching Exception catches it.
 */
package ua.elrabex.music.domain.global.exceptions

class NoInternetException: RuntimeException()
