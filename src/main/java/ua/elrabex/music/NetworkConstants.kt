/*
 * Compile-time host and base-URL constants for the network layer. IMAGES_URL is an alias of
 * MUSIC_URL, so both always share one value.
 */
package ua.elrabex.music

object NetworkConstants {

    const val KAS_REDIRECT_SERVICE = "http://portal.backend.example"
    const val KAS_REDIRECT_SERVICE_2 = "portal.backend.example"
    const val MUSIC_URL = "http://cdn.media.example"
    const val RBT_URL = "http://tones.media.example"
    const val BASE_URL = "http://api.backend.example/st-api/"
    const val KAS_URL = "https://sso.operator.example"
    const val IMAGES_URL = MUSIC_URL
}
