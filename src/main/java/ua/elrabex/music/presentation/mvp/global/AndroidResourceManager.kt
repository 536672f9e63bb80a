/*
 * Wraps an Android Context to give the domain layer strings, plural strings and the app's current
 * language.
 */
package ua.elrabex.music.presentation.mvp.global

import android.content.Context

import androidx.core.os.ConfigurationCompat

import ua.elrabex.music.data.network.Language
import ua.elrabex.music.domain.global.ResourcesManager
import ua.elrabex.music.presentation.utils.AppUtils

class AndroidResourceManager(private val context: Context) : ResourcesManager {

    override fun getString(resourceId: Int): String {
        return context.getString(resourceId)
    }

    override fun getString(resourceId: Int, vararg args: Any): String {
        return context.getString(resourceId, *args)
    }

    override fun getPluralString(resourceId: Int, quantity: Int): String {
        return AppUtils.getQuantityString(context, resourceId, quantity)
    }

    /**
     * Uses the first locale of the application's own resources configuration. uk, ru and en map
     * directly, and any other code, for example de, falls back to RU.
     */
    override fun getLanguage(): Language {
        val resources = context.packageManager.getResourcesForApplication(context.packageName)
        val locale = ConfigurationCompat.getLocales(resources.configuration).get(0)

        return when (locale.language) {
            "uk" -> Language.UA
            "ru" -> Language.RU
            "en" -> Language.EN
            else -> Language.RU
        }
    }
}
