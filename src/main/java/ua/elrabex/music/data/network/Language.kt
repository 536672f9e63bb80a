/*
 * Language choices as a plain enum carrying no codes or data.
 */
package ua.elrabex.music.data.network

enum class Language {
    RU, UA, EN
}
