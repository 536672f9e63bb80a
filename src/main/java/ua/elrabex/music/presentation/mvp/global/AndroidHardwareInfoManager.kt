/*
 * Reports build information: the date comes from the last-modified time of the installed APK file,
 * formatted as day.month.year, while the version is a fixed string.
 */
package ua.elrabex.music.presentation.mvp.global

import android.content.Context

import java.io.File
import java.text.SimpleDateFormat

import ua.elrabex.music.domain.global.HardwareInfoManager

class AndroidHardwareInfoManager(private val context: Context) : HardwareInfoManager {

    override fun getAppBuildDateVersion(): String {

        // Any exception while reading the package or file ends in an empty result.
        return try {
            val packageInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
            val lastModifiedTime = File(packageInfo.sourceDir).lastModified()
            SimpleDateFormat("dd.MM.yyyy").format(lastModifiedTime)

        } catch (e: Exception) {
            ""
        }
    }

    override fun getAppBuildVersion() = "0.53"
}
