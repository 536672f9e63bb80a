/*
 * Contract reporting whether the current connection is Wi-Fi, left to implementations.
 */
package ua.elrabex.music.domain.global

interface ConnectionTypeManager {

    fun isConnectedWifi(): Boolean
}
