/*
 * Supplies the app's build version and build-date version as plain strings.
 */
package ua.elrabex.music.domain.global

interface HardwareInfoManager {
    fun getAppBuildVersion(): String

    fun getAppBuildDateVersion(): String
}
