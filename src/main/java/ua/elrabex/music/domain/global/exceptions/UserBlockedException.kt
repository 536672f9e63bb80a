/*
 * Carries no message or data, and catching Exception will not catch it.
 */
package ua.elrabex.music.domain.global.exceptions

class UserBlockedException: Throwable()
