/*
 * Looks up localized text, plain, formatted or pluralized by a count, and reports the current
 * Language.
 */
package ua.elrabex.music.domain.global

import ua.elrabex.music.data.network.Language

interface ResourcesManager {

    fun getString(resourceId: Int): String

    fun getString(resourceId: Int, vararg args: Any): String

    fun getPluralString(resourceId: Int, count: Int): String

    fun getLanguage(): Language


}
