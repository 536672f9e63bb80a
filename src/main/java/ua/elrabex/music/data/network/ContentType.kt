/*
 * Plain enum of content kinds the app distinguishes, with no fields.
 */
package ua.elrabex.music.data.network

enum class ContentType{
    MELODY,
    ALBUM,
    ARTIST,
    RADIO,
    COLLECTION
}
